package com.GarriRa.TongKai.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.GarriRa.TongKai.entity.LiveInfo;

/**
 * Live replays of a course to pick for download, under no headers. State -1 can be downloaded,
 * 0 is downloading, 1 is downloaded. In select mode a tap selects or unselects a replay that can
 * be downloaded; outside it a tap on such a replay goes to the listener, which downloads it.
 */
public class LiveSelectAdapter extends SelectDownloadAdapter<LiveInfo> {

    public interface OnItemClickListener {
        void onClick(LiveInfo bean, int pos);
    }

    private OnItemClickListener listener;

    public LiveSelectAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getId(LiveInfo info) {
        return info.getId();
    }

    @Override
    protected boolean canSelect(LiveInfo info) {
        return info.getState() == -1;
    }

    @Override
    protected boolean canClick(LiveInfo info) {
        return canSelect(info);
    }

    @Override
    protected void onItemClick(LiveInfo info, int pos) {
        if (listener != null) {
            listener.onClick(info, pos);
        }
    }

    @Override
    protected String getChapterTitle(LiveInfo info) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final LiveInfo info = list.get(position);
        holder.tvTitle.setText(info.getTitle());
        String teacher = TextUtils.isEmpty(info.getNickname()) ? "" : info.getNickname() + "  ";
        String time = info.getStart_time(true);
        holder.tvContent.setText(teacher + (time == null ? "" : time));

        int state = info.getState();
        holder.tvState.setText(state == 0 ? "缓存中" : state == 1 ? "已缓存" : "");
        bindSelect(holder, info);
    }
}
