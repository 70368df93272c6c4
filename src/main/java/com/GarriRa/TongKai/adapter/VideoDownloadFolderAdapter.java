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

import java.util.List;

/**
 * Folders of the video tab: live folders (type 0, "其他" has course id 0) and course folders
 * (type 1). A tap opens the folder's finish screen; in edit mode it toggles the folder's selection.
 */
public class VideoDownloadFolderAdapter extends SelectAdapter<LiveFolder, VideoDownloadFolderAdapter.ViewHolder> {
    private Context mContext;

    public VideoDownloadFolderAdapter(Context context, List<LiveFolder> list) {
        super(list);
        this.mContext = context;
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
        bindCheckBox(folder, holder.checkBox);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!toggle(folder, holder.checkBox)) {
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
    @Override
    protected boolean isSameItem(LiveFolder selected, LiveFolder folder) {
        return selected.getType() == folder.getType() && selected.getCourseId() == folder.getCourseId();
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
