package com.GarriRa.TongKai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.download.video.BroadcastVideoFinishActivity;
import com.GarriRa.TongKai.download.video.LiveDownloadFinishActivity;
import com.GarriRa.TongKai.entity.LiveFolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Folders of the video tab: live folders (type 0, "其他" has course id 0) and course folders
 * (type 1). A tap opens the folder's finish screen; in edit mode it toggles the folder's selection.
 */
public class VideoDownloadFolderAdapter extends RecyclerView.Adapter<VideoDownloadFolderAdapter.ViewHolder> {
    private Context mContext;
    private List<LiveFolder> list;
    private List<LiveFolder> deleteList = new ArrayList<>();
    private boolean isOpen;

    public VideoDownloadFolderAdapter(Context context, List<LiveFolder> list) {
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_download_folder, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LiveFolder folder = list.get(position);
        holder.tvTitle.setText(folder.getCourseName());
        List<?> children = folder.getType() == 1 ? folder.getBroadcastList() : folder.getLiveChildList();
        holder.tvInfo.setText((children == null ? 0 : children.size()) + "个视频");
        Glide.with(mContext).load(folder.getCourseImg()).into(holder.ivCover);
        holder.checkBox.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(indexOf(folder) != -1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    int index = indexOf(folder);
                    if (index == -1) {
                        deleteList.add(folder);
                    } else {
                        deleteList.remove(index);
                    }
                    holder.checkBox.setChecked(index == -1);
                } else {
                    // Type 0 is a live folder, 1 a course folder; both screens read these extras.
                    Intent intent = new Intent(mContext, folder.getType() == 0
                            ? LiveDownloadFinishActivity.class : BroadcastVideoFinishActivity.class);
                    intent.putExtra("courseId", String.valueOf(folder.getCourseId()));
                    intent.putExtra("title", folder.getCourseName());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Folders are matched by type and course id, so a selection survives a reload of the list.
     */
    private int indexOf(LiveFolder folder) {
        for (int i = 0; i < deleteList.size(); i++) {
            LiveFolder selected = deleteList.get(i);
            if (selected.getType() == folder.getType() && selected.getCourseId() == folder.getCourseId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void refresh(List<LiveFolder> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<LiveFolder> getDeleteList() {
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
        ImageView ivCover;
        TextView tvTitle;
        TextView tvInfo;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_delete);
            ivCover = itemView.findViewById(R.id.ivCover);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvInfo = itemView.findViewById(R.id.tvInfo);
        }
    }
}
