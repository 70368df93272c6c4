package com.GarriRa.TongKai.download.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.entity.HandoutInfo;
import com.GarriRa.TongKai.util.NetSpeedUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Handouts of a course to pick for download, under sticky chapter headers; "unit" rows are
 * plain sub-headings. State -1 can be downloaded, 0 is downloading, any other value is
 * downloaded. In select mode a tap selects or unselects a handout that can be downloaded;
 * outside it a tap on a handout not yet downloaded goes to the listener, which downloads it.
 */
public class HandoutAdapter extends RecyclerView.Adapter<HandoutAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<HandoutAdapter.HeaderHolder> {

    public interface OnItemClickListener {
        void onItemClick(HandoutInfo info, int pos);
    }

    private Context mContext;
    private OnItemClickListener listener;
    private List<HandoutInfo> list = new ArrayList<>();
    private List<HandoutInfo> cacheList = new ArrayList<>();
    private boolean isSelect;

    public HandoutAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * The shown rows, the adapter's own list.
     */
    public List<HandoutInfo> getList() {
        return list;
    }

    /**
     * The selected rows, the adapter's own list.
     */
    public List<HandoutInfo> getCacheList() {
        return cacheList;
    }

    public int getCacheCount() {
        return cacheList.size();
    }

    /**
     * Shows the new rows; a selection carries over to the new row with the same id while it can
     * still be downloaded.
     */
    public void refresh(List<HandoutInfo> newList) {
        List<HandoutInfo> selected = new ArrayList<>(cacheList);
        list.clear();
        cacheList.clear();
        if (newList != null) {
            list.addAll(newList);
        }
        for (HandoutInfo info : list) {
            for (HandoutInfo old : selected) {
                if (old.getId() == info.getId() && canSelect(info)) {
                    cacheList.add(info);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Opening select mode selects every handout that can be downloaded; closing it clears the
     * selection.
     */
    public void openSelectAll(boolean open) {
        isSelect = open;
        cacheList.clear();
        if (open) {
            for (HandoutInfo info : list) {
                if (canSelect(info)) {
                    cacheList.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean isUnit(HandoutInfo info) {
        return "unit".equals(info.getLessonType());
    }

    private boolean canSelect(HandoutInfo info) {
        return !isUnit(info) && !TextUtils.isEmpty(info.getUrl()) && info.getState() == -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final HandoutInfo info = list.get(position);
        holder.tvTitle.setText(info.getFileName());
        if (isUnit(info)) {
            holder.ivSelect.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.GONE);
            holder.tvState.setText("");
            holder.linear.setOnClickListener(null);
            return;
        }
        holder.tvContent.setVisibility(info.getFileSize() > 0 ? View.VISIBLE : View.GONE);
        holder.tvContent.setText(NetSpeedUtils.getInstance().displayFileSize(info.getFileSize()));

        int state = info.getState();
        holder.tvState.setText(state == -1 ? "" : state == 0 ? "缓存中" : "已缓存");
        holder.ivSelect.setVisibility(!isSelect ? View.GONE : canSelect(info) ? View.VISIBLE : View.INVISIBLE);
        holder.ivSelect.setSelected(cacheList.contains(info));

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (isSelect) {
                    if (!canSelect(info)) {
                        return;
                    }
                    if (cacheList.contains(info)) {
                        cacheList.remove(info);
                    } else {
                        cacheList.add(info);
                    }
                    notifyItemChanged(pos);
                } else if (info.getState() != -1) {
                    return;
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
