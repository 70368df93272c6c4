/*
 * RecyclerView adapter for replay chapters, showing each ReplayPageInfo's start time, title and
 * thumbnail. refresh replaces the whole list. setTime, fed the playback second, finds the last
 * chapter that starts at or before it and moves the highlight there, notifying only the old and
 * new rows. Binding colors the selected row with a fixed color and other rows from a theme
 * attribute, and sends row taps to the registered listener.
 */
package com.bokecc.livemodule.replay.chapter.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.utils.CommonUtils;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ReplayChapterAdapter extends RecyclerView.Adapter<ReplayChapterAdapter.ViewHolder> {
    private Context context;
    /**
     * Index of the highlighted row; -1 means none.
     */
    private int selectPos = -1;
    private List<ReplayPageInfo> infoList = new ArrayList<>();
    private OnItemClickListener listener;
    private String title;

    public ReplayChapterAdapter(Context context, String title) {
        this.context = context;
        // A null title becomes "", so the fallback title in binding never shows "null".
        this.title = title == null ? "" : title;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = View.inflate(context, R.layout.live_portrait_chapter_single, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        final ReplayPageInfo replayPageInfo = infoList.get(position);
        // The chapter start time is passed as a string to CommonUtils.formatTime.
        viewHolder.tvTime.setText(CommonUtils.formatTime(String.valueOf(replayPageInfo.getTime())));
        // 当用户设置了标题的时候，则选择使用自己设置的标题；如果用户没有设置标题，则加上默认的标题：课程的标题
        viewHolder.tvTitle.setText(TextUtils.isEmpty(replayPageInfo.getPageTitle()) ? "" + title : replayPageInfo.getPageTitle());
        Glide.with(context).load(replayPageInfo.getUrl()).into(viewHolder.imageName);
        // The listener is read at click time, so a listener set after binding still receives taps.
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onItemClick(replayPageInfo);
                }
            }
        });

        // 设置文字的颜色
        int[] attrsArray = new int[]{
                R.attr.color_292929_8d8d92
        };
        // The theme attribute is resolved on every bind; if it is missing, getColor falls back to
        // 0, a fully transparent color.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrsArray);
        if (selectPos == position) {
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.color_3d));
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_3d));
        } else {
            viewHolder.tvTime.setTextColor(typedArray.getColor(0, 0));
            viewHolder.tvTitle.setTextColor(typedArray.getColor(0, 0));
        }
        // The TypedArray from obtainStyledAttributes has to be recycled after use.
        typedArray.recycle();
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public void refresh(List<ReplayPageInfo> infoList) {
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // don't reach it; a null argument leaves the list empty.
        this.infoList.clear();
        if (infoList != null) {
            this.infoList.addAll(infoList);
        }
        notifyDataSetChanged(); // 只刷新数据
    }


    /*真正判断是否需要刷新当前item的点在这里，如果在infolist中找到参数对了，则刷新，否则不刷*/
    public int setTime(int time) {
        if (infoList.size() == 0) {
            return -1;
        }
        // Scanning from the end picks the highest index whose start time is not after time. With
        // times [0, 60, 120] and time 90, index 2 is skipped and index 1 is chosen.
        for (int i = infoList.size() - 1; i >= 0; i--) {
            ReplayPageInfo replayPageInfo = infoList.get(i);
            if (replayPageInfo.getTime() > time) {
                continue;
            }
            if (selectPos != i) {
                if (selectPos != -1) {
                    // Redraws the previously highlighted row so it loses the selected color.
                    notifyItemChanged(selectPos);
                }
                selectPos = i;
                notifyItemChanged(i);
                return i;
            }
            // The matching chapter is already selected, so no rows are redrawn.
            break;
        }
        // 0 is returned both when the selection is unchanged and when every chapter starts after
        // time.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime;
        ImageView imageName;
        View item;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            imageName = itemView.findViewById(R.id.imageName);
            item = itemView.findViewById(R.id.item);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ReplayPageInfo pageInfo);
    }
}
