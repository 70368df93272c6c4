/*
 * Shows finished course-ware downloads in a RecyclerView list and keeps a separate list of items
 * selected for deletion. refresh replaces the shown items and openEdit switches edit mode on or
 * off. In edit mode a row tap toggles its checkbox, whose listener adds the model to deleteList or
 * removes it; outside edit mode the tap opens PdfLookActivity with the file path and type.
 * Selection is matched by id, not by object, so it survives a refresh that supplies new model
 * objects, and each public mutator ends with notifyDataSetChanged so rows redraw with the current
 * mode and selection.
 */
package com.GarriRa.TongKai.download.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.download.pdf.PdfLookActivity;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.util.NetSpeedUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class WareDownloadFinishAdapter extends RecyclerView.Adapter<WareDownloadFinishAdapter.ViewHolder> {
    private List<CourseWareModel> list;
    private List<CourseWareModel> deleteList = new ArrayList<>();
    private Context mContext;
    private boolean isOpen;

    private int handoutIcon;
    private int pdfIcon;

    public WareDownloadFinishAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
        // Reads the theme's handout and pdf attributes in that order, so indexes 0 and 1 below
        // follow this array. A missing attribute yields resource id 0.
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.handout, R.attr.pdf});
        handoutIcon = typedArray.getResourceId(0, 0);
        pdfIcon = typedArray.getResourceId(1, 0);
        typedArray.recycle();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_ware_finish_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final CourseWareModel model = list.get(position);

        viewHolder.textView.setText(model.getFileName());
        // Type 1 gets the handout icon; any other type gets the pdf icon.
        viewHolder.typeIconView.setImageResource(model.getType() == 1 ? handoutIcon : pdfIcon);

        String total = NetSpeedUtils.getInstance().displayFileSize(model.getTotal());
        String readPageContent = "";
        // A file with no known page count shows only its size. Example: 3 of 8 pages read gives
        // (int)(3*100f/8) = 37, shown as "size | 已观看37%"; with every page read the percentage is
        // left off.
        if (model.getTotalPage() > 0) {
            if (model.getReadPageIndex() == model.getTotalPage()) {
                readPageContent = "已观看";
            } else {
                int readPageIntPercent = (int) (model.getReadPageIndex() * 100f / model.getTotalPage());
                readPageContent = "已观看" + readPageIntPercent + "%";
            }
        }
        if (readPageContent.length() > 0) {
            viewHolder.tvContent.setText(total + " | " + readPageContent);
        } else {
            viewHolder.tvContent.setText(total);
        }

        viewHolder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isOpen) {
                    // performClick toggles the checkbox, so a row tap goes through the same
                    // listener as a direct tap on the checkbox.
                    viewHolder.checkBox.performClick();
                } else {
                    Intent intent = new Intent(mContext, PdfLookActivity.class);
                    intent.putExtra("Path", model.getPath());
                    intent.putExtra("type", model.getType());
                    mContext.startActivity(intent);
                }

            }
        });

        viewHolder.checkBox.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        // The listener is set before setChecked below, so restoring a recycled row's state calls
        // back for this row's own model, where add or remove then changes nothing.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked)
                    add(model);
                else
                    remove(model);
            }
        });
        viewHolder.checkBox.setChecked(has(model));
    }

    /**
     * Removes the first entry whose id matches; nothing happens if there is none.
     */
    private void remove(CourseWareModel model) {
        for (int i = 0; i < deleteList.size(); i++) {
            if (model.getId() == deleteList.get(i).getId()) {
                deleteList.remove(i);
                break;
            }
        }
    }

    /**
     * Selecting all copies every shown item into deleteList; deselecting empties it.
     */
    public void selectAll(boolean isSelect) {
        deleteList.clear();
        if (isSelect) deleteList.addAll(list);
        notifyDataSetChanged();
    }

    private void add(CourseWareModel model) {
        if (!has(model))
            deleteList.add(model);
    }

    /**
     * Returns the live list rather than a copy, so callers can see and change the selection
     * directly.
     */
    public List<CourseWareModel> getDeleteList() {
        return deleteList;
    }

    public void clearDeleteList() {
        deleteList.clear();
        notifyDataSetChanged();
    }

    private boolean has(CourseWareModel model) {
        boolean isHave = false;
        for (int i = 0; i < deleteList.size(); i++) {
            if (model.getId() == deleteList.get(i).getId()) {
                isHave = true;
                break;
            }
        }
        return isHave;
    }

    /**
     * A null or empty argument leaves the list empty. deleteList is not touched, so ids selected
     * before the refresh stay selected.
     */
    public void refresh(List<CourseWareModel> list) {
        this.list.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Switching mode rebinds every row so the checkboxes show or hide; the selection is kept.
     */
    public void openEdit(boolean isOpen) {
        this.isOpen = isOpen;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * The field names must match the ones the binding class assigns.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView textView;
        @BindView(R.id.tvContent)
        TextView tvContent;
        @BindView(R.id.linear)
        View linear;
        @BindView(R.id.cb_delete)
        CheckBox checkBox;
        @BindView(R.id.typeIcon)
        ImageView typeIconView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
