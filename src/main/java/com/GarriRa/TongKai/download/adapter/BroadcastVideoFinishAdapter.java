/*
 * Lists downloaded lessons with their title, downloaded size and, when the lesson's length is
 * known, how much has been watched, each with a delete check box. SelectAdapter holds the rows and
 * the selection. onBindViewHolder fills a recycled holder and sends each tap to toggle first.
 * isSameItem tells SelectAdapter which selected entry is the same lesson.
 */
package com.GarriRa.TongKai.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.adapter.SelectAdapter;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.interfaces.OnBroadcastItemClickListener;
import com.GarriRa.TongKai.util.NetSpeedUtils;

import java.util.ArrayList;

/**
 * Finished lessons of one course. A tap goes to the listener; in edit mode it toggles the row's
 * selection instead.
 */
public class BroadcastVideoFinishAdapter extends SelectAdapter<DownLoadInfo, BroadcastVideoFinishAdapter.ViewHolder> {
    private Context mContext;
    private OnBroadcastItemClickListener<DownLoadInfo> listener;

    public BroadcastVideoFinishAdapter(Context context, OnBroadcastItemClickListener<DownLoadInfo> listener) {
        // The row list starts empty and is filled from outside this class.
        super(new ArrayList<DownLoadInfo>());
        this.mContext = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_video_finish, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DownLoadInfo info = list.get(position);
        holder.tvTitle.setText(info.title);
        // The downloaded byte count, in readable form, always leads the text. The watched share is
        // only appended after it.
        String content = NetSpeedUtils.getInstance().displayFileSize(info.curDownloadLength);
        // The play position saved by updatePlayTimeToLocalDB, e.g. 30 of 120 seconds gives 25%.
        if (info.totalTime > 0) {
            content += " | 已观看" + (info.playTime * 100 / info.totalTime) + "%";
        }
        holder.tvContent.setText(content);
        // This runs on every bind, because a recycled holder would otherwise keep the check state
        // of the row it showed before.
        bindCheckBox(info, holder.checkBox);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the tap only when toggle returns false, so a tap that toggle
                // handles is not also passed on.
                if (!toggle(info, holder.checkBox) && listener != null) {
                    listener.onItemClickListener(info);
                }
            }
        });
    }

    @Override
    protected boolean isSameItem(DownLoadInfo selected, DownLoadInfo info) {
        // Rows match by lessonId, so two separate objects for one lesson count as the same row. A
        // selected row with a null lessonId matches no row, not even itself.
        return selected.lessonId != null && selected.lessonId.equals(info.lessonId);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView tvTitle;
        TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_delete);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }
}
