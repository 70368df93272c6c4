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
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the course sheet to pick downloads from (item_select_download rows), under sticky
 * chapter headers where the rows have chapters. In select mode a tap selects or unselects a row
 * that can be downloaded; a tap that the row allows then goes on to the subclass's listener.
 */
public abstract class SelectDownloadAdapter<T> extends RecyclerView.Adapter<SelectDownloadAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<SelectDownloadAdapter.HeaderHolder> {

    protected Context mContext;
    protected List<T> list = new ArrayList<>();
    protected List<T> cacheList = new ArrayList<>();
    protected boolean isSelect;

    protected SelectDownloadAdapter(Context context) {
        this.mContext = context;
    }

    protected abstract int getId(T info);

    /**
     * Whether the row can be downloaded, and so selected.
     */
    protected abstract boolean canSelect(T info);

    /**
     * Whether a tap on the row is taken, in the current mode.
     */
    protected abstract boolean canClick(T info);

    protected abstract void onItemClick(T info, int pos);

    /**
     * The row's chapter, or null for a row under no header.
     */
    protected abstract String getChapterTitle(T info);

    /**
     * The shown rows, the adapter's own list.
     */
    public List<T> getList() {
        return list;
    }

    /**
     * The selected rows, the adapter's own list.
     */
    public List<T> getCacheList() {
        return cacheList;
    }

    public int getCacheCount() {
        return cacheList.size();
    }

    /**
     * Shows the new rows; a selection carries over to the new row with the same id while it can
     * still be downloaded.
     */
    public void refresh(List<T> newList) {
        List<T> selected = new ArrayList<>(cacheList);
        list.clear();
        cacheList.clear();
        if (newList != null) {
            list.addAll(newList);
        }
        for (T info : list) {
            for (T old : selected) {
                if (getId(old) == getId(info) && canSelect(info)) {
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
            for (T info : list) {
                if (canSelect(info)) {
                    cacheList.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_download, parent, false));
    }

    /**
     * The row's select mark and its tap.
     */
    protected void bindSelect(final ViewHolder holder, final T info) {
        holder.ivSelect.setVisibility(!isSelect ? View.GONE : canSelect(info) ? View.VISIBLE : View.INVISIBLE);
        holder.ivSelect.setSelected(cacheList.contains(info));

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || !canClick(info)) {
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
                onItemClick(info, pos);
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
        String chapter = getChapterTitle(list.get(position));
        if (chapter == null) {
            return -1;
        }
        int first = position;
        while (first > 0 && chapter.equals(getChapterTitle(list.get(first - 1)))) {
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
        holder.tvHeader.setText(getChapterTitle(list.get(position)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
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

    static class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvHeader)
        TextView tvHeader;

        HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
