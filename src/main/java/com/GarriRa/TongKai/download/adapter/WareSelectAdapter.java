package com.GarriRa.TongKai.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.GarriRa.TongKai.entity.LessonInfo;
import com.GarriRa.TongKai.entity.WareInfo;
import com.GarriRa.TongKai.util.NetSpeedUtils;

/**
 * Lessons of a course to pick for download, under sticky chapter headers: the recorded videos
 * (isVideo) or the lessons' courseware. State -1 can be downloaded, 0 is downloading, any other
 * value is downloaded. In select mode a tap selects or unselects a lesson row at state -1; outside
 * it a tap on such a row goes to the listener, which downloads it. A row without a video or
 * courseware is labelled so; the fragments skip it when they download.
 */
public class WareSelectAdapter extends SelectDownloadAdapter<LessonInfo> {

    public interface OnItemClickListener {
        void onItemClick(LessonInfo lessonInfo, int pos);
    }

    private boolean isVideo;
    private OnItemClickListener listener;

    public WareSelectAdapter(Context context, boolean isVideo, OnItemClickListener listener) {
        super(context);
        this.isVideo = isVideo;
        this.listener = listener;
    }

    private boolean isUnit(LessonInfo info) {
        return "unit".equals(info.getLessonType());
    }

    private boolean hasSource(LessonInfo info) {
        return isVideo ? "video".equals(info.getSourceType()) : info.getWareInfo() != null;
    }

    @Override
    protected int getId(LessonInfo info) {
        return info.getId();
    }

    @Override
    protected boolean canSelect(LessonInfo info) {
        return !isUnit(info) && info.getState() == -1;
    }

    @Override
    protected boolean canClick(LessonInfo info) {
        // A lesson without a video has nothing to download on its own.
        return canSelect(info) && (isSelect || !isVideo || hasSource(info));
    }

    @Override
    protected void onItemClick(LessonInfo info, int pos) {
        if (listener != null) {
            listener.onItemClick(info, pos);
        }
    }

    @Override
    protected String getChapterTitle(LessonInfo info) {
        return info.getChapterTitle();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final LessonInfo info = list.get(position);
        holder.tvTitle.setText(info.getTitle());
        if (isUnit(info)) {
            holder.ivSelect.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.GONE);
            holder.tvState.setText("");
            holder.linear.setOnClickListener(null);
            return;
        }
        WareInfo wareInfo = info.getWareInfo();
        long size = isVideo ? info.getFileSize() : (wareInfo != null ? wareInfo.getFileSize() : 0);
        holder.tvContent.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        holder.tvContent.setText(NetSpeedUtils.getInstance().displayFileSize(size));

        int state = info.getState();
        if (!hasSource(info)) {
            holder.tvState.setText(isVideo ? "暂无视频" : "暂无课件");
        } else if (state == -1) {
            holder.tvState.setText("");
        } else if (state == 0) {
            holder.tvState.setText("缓存中");
        } else {
            holder.tvState.setText("已缓存");
        }
        bindSelect(holder, info);
    }
}
