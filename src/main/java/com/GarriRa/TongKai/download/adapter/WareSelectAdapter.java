package com.GarriRa.TongKai.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.entity.LessonInfo;
import com.GarriRa.TongKai.entity.WareInfo;
import com.GarriRa.TongKai.util.NetSpeedUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lessons of a course to pick for download, under sticky chapter headers: the recorded videos
 * (isVideo) or the lessons' courseware. State -1 can be downloaded, 0 is downloading, any other
 * value is downloaded. In select mode a tap selects or unselects a lesson row at state -1; outside
 * it a tap on such a row goes to the listener, which downloads it. A row without a video or
 * courseware is labelled so; the fragments skip it when they download.
 */
public class WareSelectAdapter extends RecyclerView.Adapter<WareSelectAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<WareSelectAdapter.HeaderHolder> {

    public interface OnItemClickListener {
        void onItemClick(LessonInfo lessonInfo, int pos);
    }

    private Context mContext;
    private boolean isVideo;
    private OnItemClickListener listener;
    private List<LessonInfo> list = new ArrayList<>();
    private List<LessonInfo> cacheList = new ArrayList<>();
    private boolean isSelect;

    public WareSelectAdapter(Context context, boolean isVideo, OnItemClickListener listener) {
        this.mContext = context;
        this.isVideo = isVideo;
        this.listener = listener;
    }

    /**
     * The shown rows, the adapter's own list.
     */
    public List<LessonInfo> getList() {
        return list;
    }

    /**
     * The selected rows, the adapter's own list.
     */
    public List<LessonInfo> getCacheList() {
        return cacheList;
    }

    public int getCacheCount() {
        return cacheList.size();
    }

    /**
     * Shows the new rows; a selection carries over to the new row with the same id while it can
     * still be downloaded.
     */
    public void refresh(List<LessonInfo> newList) {
        List<LessonInfo> selected = new ArrayList<>(cacheList);
        list.clear();
        cacheList.clear();
        if (newList != null) {
            list.addAll(newList);
        }
        for (LessonInfo info : list) {
            for (LessonInfo old : selected) {
                if (old.getId() == info.getId() && canSelect(info)) {
                    cacheList.add(info);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Opening select mode selects every row that can be downloaded; closing it clears the
     * selection.
     */
    public void openSelectAll(boolean open) {
        isSelect = open;
        cacheList.clear();
        if (open) {
            for (LessonInfo info : list) {
                if (canSelect(info)) {
                    cacheList.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean isUnit(LessonInfo info) {
        return "unit".equals(info.getLessonType());
    }

    private boolean hasSource(LessonInfo info) {
        return isVideo ? "video".equals(info.getSourceType()) : info.getWareInfo() != null;
    }

    private boolean canSelect(LessonInfo info) {
        return !isUnit(info) && info.getState() == -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_download, parent, false));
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
        holder.ivSelect.setVisibility(!isSelect ? View.GONE : canSelect(info) ? View.VISIBLE : View.INVISIBLE);
        holder.ivSelect.setSelected(cacheList.contains(info));

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // A lesson without a video has nothing to download on its own.
                if (pos == RecyclerView.NO_POSITION || !canSelect(info) || (!isSelect && isVideo && !hasSource(info))) {
                    return;
                }
                if (isSelect) {
                    if (cacheList.contains(info)) {
                        cacheList.remove(info);
                    } else {
                        cacheList.add(info);
                    }
                    notifyItemChanged(pos);
                }
                if (listener != null) {
                    listener.onItemClick(info, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Rows of one chapter share the position of the chapter's first row as their header id; a
     * row without a chapter has no header.
     */
    @Override
    public long getHeaderId(int position) {
        String chapter = list.get(position).getChapterTitle();
        if (chapter == null) {
            return -1;
        }
        int first = position;
        while (first > 0 && chapter.equals(list.get(first - 1).getChapterTitle())) {
            first--;
        }
        return first;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        holder.tvHeader.setText(list.get(position).getChapterTitle());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.linear)
        View linear;
        @BindView(R.id.ivSelect)
        ImageView ivSelect;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvContent)
        TextView tvContent;
        @BindView(R.id.tvState)
        TextView tvState;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvHeader)
        TextView tvHeader;

        HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
