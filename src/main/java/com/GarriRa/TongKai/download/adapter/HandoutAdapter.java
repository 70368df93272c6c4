package com.GarriRa.TongKai.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.GarriRa.TongKai.entity.HandoutInfo;
import com.GarriRa.TongKai.util.NetSpeedUtils;

/**
 * Handouts of a course to pick for download, under sticky chapter headers; "unit" rows are
 * plain sub-headings. State -1 can be downloaded, 0 is downloading, any other value is
 * downloaded. In select mode a tap selects or unselects a handout that can be downloaded;
 * outside it a tap on a handout not yet downloaded goes to the listener, which downloads it.
 */
public class HandoutAdapter extends SelectDownloadAdapter<HandoutInfo> {

    public interface OnItemClickListener {
        void onItemClick(HandoutInfo info, int pos);
    }

    private OnItemClickListener listener;

    public HandoutAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    private boolean isUnit(HandoutInfo info) {
        return "unit".equals(info.getLessonType());
    }

    @Override
    protected int getId(HandoutInfo info) {
        return info.getId();
    }

    @Override
    protected boolean canSelect(HandoutInfo info) {
        return !isUnit(info) && !TextUtils.isEmpty(info.getUrl()) && info.getState() == -1;
    }

    @Override
    protected boolean canClick(HandoutInfo info) {
        return isSelect ? canSelect(info) : info.getState() == -1;
    }

    @Override
    protected void onItemClick(HandoutInfo info, int pos) {
        if (listener != null) {
            listener.onItemClick(info, pos);
        }
    }

    @Override
    protected String getChapterTitle(HandoutInfo info) {
        return info.getChapterTitle();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final HandoutInfo info = list.get(position);
        holder.tvTitle.setText(info.getFileName());
        if (isUnit(info)) {
            holder.ivSelect.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.GONE);
            holder.tvState.setText("");
            holder.linear.setOnClickListener(null);
            return;
        }
        holder.tvContent.setVisibility(info.getFileSize() > 0 ? View.VISIBLE : View.GONE);
        holder.tvContent.setText(NetSpeedUtils.getInstance().displayFileSize(info.getFileSize()));

        int state = info.getState();
        holder.tvState.setText(state == -1 ? "" : state == 0 ? "缓存中" : "已缓存");
        bindSelect(holder, info);
    }
}
