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
import com.GarriRa.TongKai.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Live replays of a course to pick for download. State -1 can be downloaded, 0 is downloading,
 * 1 is downloaded. In select mode a tap selects or unselects a replay that can be downloaded;
 * outside it a tap on such a replay goes to the listener, which downloads it.
 */
public class LiveSelectAdapter extends RecyclerView.Adapter<LiveSelectAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(LiveInfo bean, int pos);
    }

    private Context mContext;
    private OnItemClickListener listener;
    private List<LiveInfo> list = new ArrayList<>();
    private List<LiveInfo> cacheList = new ArrayList<>();
    private boolean isSelect;

    public LiveSelectAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * The shown replays, the adapter's own list.
     */
    public List<LiveInfo> getList() {
        return list;
    }

    /**
     * The selected replays, the adapter's own list.
     */
    public List<LiveInfo> getCacheList() {
        return cacheList;
    }

    public int getCacheCount() {
        return cacheList.size();
    }

    /**
     * Shows the new replays; a selection carries over to the new replay with the same id while
     * it can still be downloaded.
     */
    public void refresh(List<LiveInfo> newList) {
        List<LiveInfo> selected = new ArrayList<>(cacheList);
        list.clear();
        cacheList.clear();
        if (newList != null) {
            list.addAll(newList);
        }
        for (LiveInfo info : list) {
            for (LiveInfo old : selected) {
                if (old.getId() == info.getId() && info.getState() == -1) {
                    cacheList.add(info);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Opening select mode selects every replay that can be downloaded; closing it clears the
     * selection.
     */
    public void openSelectAll(boolean open) {
        isSelect = open;
        cacheList.clear();
        if (open) {
            for (LiveInfo info : list) {
                if (info.getState() == -1) {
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

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final LiveInfo info = list.get(position);
        holder.tvTitle.setText(info.getTitle());
        String teacher = TextUtils.isEmpty(info.getNickname()) ? "" : info.getNickname() + "  ";
        String time = info.getStart_time(true);
        holder.tvContent.setText(teacher + (time == null ? "" : time));

        int state = info.getState();
        holder.tvState.setText(state == 0 ? "缓存中" : state == 1 ? "已缓存" : "");
        holder.ivSelect.setVisibility(!isSelect ? View.GONE : state == -1 ? View.VISIBLE : View.INVISIBLE);
        holder.ivSelect.setSelected(cacheList.contains(info));

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || info.getState() != -1) {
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
                    listener.onClick(info, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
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
}
