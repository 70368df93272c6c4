/*
 * Shows WareFolderInfo course folders as rows with a cover, a name and a file count, on top of
 * SelectAdapter's edit-mode selection. A row tap goes to toggle first; only outside edit mode does
 * it start WareDownloadFinishActivity with the folder's course id, name and type. Type 0 is
 * counted as courseware and any other type as handouts.
 */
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
import com.GarriRa.TongKai.download.ware.WareDownloadFinishActivity;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.WareFolderInfo;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Course folders of the courseware and handout tabs. A tap opens the course's finished files;
 * in edit mode it toggles the folder's selection.
 */
public class WareDownloadFolderAdapter extends SelectAdapter<WareFolderInfo, WareDownloadFolderAdapter.ViewHolder> {
    private Context mContext;

    public WareDownloadFolderAdapter(Context context, List<WareFolderInfo> list) {
        super(list);
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout parameters from the XML are ignored.
        return new ViewHolder(View.inflate(mContext, R.layout.item_download_folder, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final WareFolderInfo folder = list.get(position);
        holder.tvTitle.setText(folder.getCourseName());
        List<CourseWareModel> children = folder.getChildList();
        // For example, type 0 with three children shows "3个课件", type 1 shows "3个讲义", and a null
        // child list counts as 0.
        holder.tvInfo.setText((children == null ? 0 : children.size()) + (folder.getType() == 0 ? "个课件" : "个讲义"));
        Glide.with(mContext).load(folder.getImgUrl()).into(holder.ivCover);
        bindCheckBox(folder, holder.checkBox);
        // A new listener is set on each bind and captures this folder, so a recycled row never
        // opens the folder it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle returns true in edit mode, so the tap only changes the selection and no
                // screen opens.
                if (!toggle(folder, holder.checkBox)) {
                    Intent intent = new Intent(mContext, WareDownloadFinishActivity.class);
                    intent.putExtra("CourseId", folder.getCourseId());
                    intent.putExtra("CourseName", folder.getCourseName());
                    intent.putExtra("type", folder.getType());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected boolean isSameItem(WareFolderInfo selected, WareFolderInfo folder) {
        // Only the course id is compared; type is ignored, so folders in one list that share a
        // course id count as the same selection.
        return selected.getCourseId() == folder.getCourseId();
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
