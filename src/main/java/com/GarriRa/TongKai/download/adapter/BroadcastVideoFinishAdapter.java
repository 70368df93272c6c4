package com.GarriRa.TongKai.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.interfaces.OnBroadcastItemClickListener;
import com.GarriRa.TongKai.util.NetSpeedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finished lessons of one course. A tap goes to the listener; in edit mode it toggles the row's
 * selection instead.
 */
public class BroadcastVideoFinishAdapter extends RecyclerView.Adapter<BroadcastVideoFinishAdapter.ViewHolder> {
    private Context mContext;
    private OnBroadcastItemClickListener<DownLoadInfo> listener;
    private List<DownLoadInfo> list = new ArrayList<>();
    private List<DownLoadInfo> deleteList = new ArrayList<>();
    private boolean isOpen;

    public BroadcastVideoFinishAdapter(Context context, OnBroadcastItemClickListener<DownLoadInfo> listener) {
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
        String content = NetSpeedUtils.getInstance().displayFileSize(info.curDownloadLength);
        // The play position saved by updatePlayTimeToLocalDB, e.g. 30 of 120 seconds gives 25%.
        if (info.totalTime > 0) {
            content += " | 已观看" + (info.playTime * 100 / info.totalTime) + "%";
        }
        holder.tvContent.setText(content);
        holder.checkBox.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(indexOf(info) != -1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    int index = indexOf(info);
                    if (index == -1) {
                        deleteList.add(info);
                    } else {
                        deleteList.remove(index);
                    }
                    holder.checkBox.setChecked(index == -1);
                } else if (listener != null) {
                    listener.onItemClickListener(info);
                }
            }
        });
    }

    private int indexOf(DownLoadInfo info) {
        for (int i = 0; i < deleteList.size(); i++) {
            if (deleteList.get(i).lessonId != null && deleteList.get(i).lessonId.equals(info.lessonId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void refresh(List<DownLoadInfo> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<DownLoadInfo> getDeleteList() {
        return deleteList;
    }

    public void clearDeleteList() {
        deleteList.clear();
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelect) {
        deleteList.clear();
        if (isSelect) {
            deleteList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void openEdit(boolean isOpen) {
        this.isOpen = isOpen;
        notifyDataSetChanged();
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
