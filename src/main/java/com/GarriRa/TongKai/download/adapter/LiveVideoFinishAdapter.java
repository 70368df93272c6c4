/*
 * Lists downloaded live replays with a delete check box. Each row shows a title and size taken
 * from the download that matches its platform. Binding reads talkFunInfo for platform 0 and CCInfo
 * for platform 1. A tap goes to toggle first and only then to the listener. isSameItem compares
 * the downloads themselves rather than the row objects.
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
import com.GarriRa.TongKai.entity.LiveFolderInfo;
import com.GarriRa.TongKai.interfaces.OnBroadcastItemClickListener;
import com.GarriRa.TongKai.util.NetSpeedUtils;

import java.util.ArrayList;

/**
 * Finished live replays of one folder: platform 0 rows carry their TalkFun download, platform 1
 * rows their CC task. A tap goes to the listener; in edit mode it toggles the row's selection.
 */
public class LiveVideoFinishAdapter extends SelectAdapter<LiveFolderInfo, LiveVideoFinishAdapter.ViewHolder> {
    private Context mContext;
    private OnBroadcastItemClickListener<LiveFolderInfo> listener;

    public LiveVideoFinishAdapter(Context context, OnBroadcastItemClickListener<LiveFolderInfo> listener) {
        super(new ArrayList<LiveFolderInfo>());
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
        final LiveFolderInfo info = list.get(position);
        // A row whose platform is neither 0 nor 1, or whose download object is null, keeps these
        // defaults: an empty title and a size of 0.
        String title = "";
        long size = 0;
        if (info.getLivePlatform() == 0 && info.talkFunInfo != null) {
            title = info.talkFunInfo.title;
            size = info.talkFunInfo.totalSize;
        } else if (info.getLivePlatform() == 1 && info.CCInfo != null) {
            title = info.CCInfo.getName();
            // The shown name drops a trailing .ccr, so "Lesson 3.ccr" becomes "Lesson 3". The
            // check is case-sensitive, so a name ending in ".CCR" keeps it.
            if (title != null && title.endsWith(".ccr")) {
                title = title.substring(0, title.length() - ".ccr".length());
            }
            size = info.CCInfo.getTotal();
        }
        holder.tvTitle.setText(title);
        holder.tvContent.setText(NetSpeedUtils.getInstance().displayFileSize(size));
        // This is re-run on each bind so a recycled holder shows this row's check state and not
        // the previous row's.
        bindCheckBox(info, holder.checkBox);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!toggle(info, holder.checkBox) && listener != null) {
                    listener.onItemClickListener(info);
                }
            }
        });
    }

    /**
     * Rows of the "其他" folder have no database row, so rows are matched by their download: the
     * TalkFun id or the CC task id.
     */
    @Override
    protected boolean isSameItem(LiveFolderInfo selected, LiveFolderInfo info) {
        // Rows of different platforms never match, even when their ids are equal.
        if (selected.getLivePlatform() != info.getLivePlatform()) {
            return false;
        }
        // && binds tighter than ||, so two rows match in either of two cases. Both carry TalkFun
        // downloads with equal ids, for example "a1" and "a1". Or both carry CC tasks with the
        // same id, for example 7 and 7.
        return selected.talkFunInfo != null && info.talkFunInfo != null
                && selected.talkFunInfo.id.equals(info.talkFunInfo.id)
                || selected.CCInfo != null && info.CCInfo != null
                && selected.CCInfo.getId() == info.CCInfo.getId();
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
