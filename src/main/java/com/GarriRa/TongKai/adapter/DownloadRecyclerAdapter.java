/*
 * Lists lesson video downloads and keeps each row in step with M3U8TaskManger. Binding a row reads
 * progress from its DownLoadInfo and state from the manager, and registers a new
 * LessonVideoListener for each unfinished lesson. Tapping a row pauses, resumes or starts that
 * download. Listener callbacks redraw a row only while its holder still shows that lesson, update
 * the matching dataList entries, and remove a lesson from dataList once it finishes. In edit mode,
 * checkboxes add and remove entries in selectMap, which is read at every bind, so setSelectMap
 * must be called before rows bind.
 */
package com.GarriRa.TongKai.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.DownLoadingState;
import com.GarriRa.TongKai.interfaces.OnDownloadListener;
import com.GarriRa.TongKai.interfaces.OnItemListener;
import com.GarriRa.TongKai.net.NetMonitor;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8TaskManger;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.NetSpeedUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;
import java.util.Map;

public class DownloadRecyclerAdapter extends RecyclerView.Adapter<DownloadRecyclerAdapter.LessonViewHolder> {


    private Context mContext;
    private List<DownLoadInfo> dataList;

    /**
     * initStateViews picks icons by position: 0 while waiting, 1 while downloading, and 2 while
     * paused or finished.
     */
    private int[] imgResArr = {R.mipmap.wait_icon, R.mipmap.pause_icon, R.mipmap.start_icon};

    /**
     * Edit mode shows the delete checkboxes; a checked row is kept in selectMap by lessonId.
     */
    private boolean open = false;
    /**
     * Keyed by lessonId, so a checked lesson stays checked when its row is recycled or rebound.
     * The map belongs to the caller, which gets onItemSelectClick after each change.
     */
    private Map<String, DownLoadInfo> selectMap;
    private OnItemListener listener;

    public DownloadRecyclerAdapter(Context context, List<DownLoadInfo> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public void setSelectMap(Map<String, DownLoadInfo> selectMap, OnItemListener listener) {
        this.selectMap = selectMap;
        this.listener = listener;
    }

    /**
     * Rebinds every row so each checkbox is shown or hidden to match the new mode.
     */
    public void openEdit(boolean open) {
        this.open = open;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.item_downloading, null);
        return new LessonViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull LessonViewHolder holder, int position) {
        DownLoadInfo info = dataList.get(position);
        initLessonVideo(info, holder);
    }

    /**
     * 初始化视频下载相关的view数据
     *
     * @param info
     * @param holder
     */
    private void initLessonVideo(final DownLoadInfo info, LessonViewHolder holder) {

        //监听下载状态
        LessonVideoListener lessonVideoListener = new LessonVideoListener();
        lessonVideoListener.setLessonId(info.lessonId);
        // Setting the lesson here makes the previous lesson's listener on a recycled holder fail
        // drawsRow, so it stops drawing into this row.
        holder.lessonId = info.lessonId;
        // A finished download gets no observer, so its row is drawn once from the stored state.
        if (!info.isDownloadFinish) {
            M3U8TaskManger.getImpl().addDownLoadObserver(info.lessonId, lessonVideoListener);
        }


        //进度
        int percent = 0;
        if (info.getTsNumber() != 0) {
            // Percent is saved segments over total segments, multiplied first so integer division
            // keeps the value. For example, 30 of 120 segments gives 3000 / 120 = 25. A total of 0
            // leaves the bar at 0.
            percent = (info.getTsIndexList().size() * 100 / info.getTsNumber());
        }

        holder.progressBar.setProgress(percent);
        Log.e("test", "lessonId:" + info.getTitle() + "   :" + percent);

        //渲染界面数据
        holder.titleTextView.setText(info.getTitle());
        // Shows the bytes downloaded so far, not the full size.
        String totalSize = NetSpeedUtils.getInstance().displayFileSize(info.curDownloadLength);
        holder.totalTextView.setText(totalSize);
        initStateViews(M3U8TaskManger.getImpl().getDownloadState(info), holder.stateTextView, holder.stateImageView,
                holder.stateBgImageView, holder.isPauseStateRl, holder.progressBar);

        //给每个holder设置监听作用域
        lessonVideoListener.setViews(holder.progressBar, holder.totalTextView, holder.stateTextView, holder.stateImageView,
                holder.stateBgImageView, holder.isPauseStateRl);
        // drawsRow reads holder.lessonId, so the holder must be set before the manager calls back.
        lessonVideoListener.holder = holder;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The state is read again at tap time, so the action follows the manager's current
                // state rather than the one drawn at bind. Any other state, such as a finished
                // lesson, does nothing.
                int downloadState = M3U8TaskManger.getImpl().getDownloadState(info);
                switch (downloadState) {
                    case DownLoadingState.StartDownloading:
                        //停止下载功能
                        M3U8TaskManger.getImpl().pauseDownload(info);
                        break;
                    case DownLoadingState.Pause:
                        // Only resuming a paused download checks the network. The Wait branch
                        // starts without checking.
                        if (NetMonitor.isNetworkAvailable(mContext)) {
                            M3U8TaskManger.getImpl().startDownload(info);
                        } else {
                            Toast toast = Toast.makeText(mContext, "网络不可用，请检查网络是否连接！", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                        break;
                    case DownLoadingState.Wait:
                        //开始下载
                        M3U8TaskManger.getImpl().startDownload(info);
                        break;
                }
            }
        });
        // The old listener is dropped first, so setting a recycled row's state changes no selection.
        holder.checkBoxDel.setOnCheckedChangeListener(null);
        holder.checkBoxDel.setChecked(selectMap.containsKey(info.lessonId));
        holder.checkBoxDel.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.checkBoxDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectMap.put(info.lessonId, info);
                } else {
                    selectMap.remove(info.lessonId);
                }
                // Runs after every toggle, using the listener given to setSelectMap.
                listener.onItemSelectClick();
            }
        });
    }


    /**
     * 初始化数据
     *
     * @param state
     */
    private void initStateViews(int state, TextView stateTextView,
                                ImageView stateImageView, ImageView stateBgImageView, View isPauseStateRl, ProgressBar progressBar) {
        // Starts from defaults (empty text, wait icon, color_90, normal progress drawable), so
        // every view of a recycled row is reset even when the state matches no case.
        String stateStr = "";
        boolean stopFlag = false;
        int stateImgId = R.mipmap.wait_icon;
        int color = mContext.getResources().getColor(R.color.color_90);
        AppUtil.setProgressDrawable(progressBar, R.drawable.personal_center_level_progress_bg);
        //        0、正在下载   1、已暂停 2、等待缓存 3、下载完成
        switch (state) {
            case DownLoadingState.StartDownloading:
                stateStr = "正在下载";
                stateImgId = imgResArr[1];
                break;
            case DownLoadingState.Pause:
                stateStr = "已暂停";
                // stopFlag switches the row background and the background image to the paused look
                // further down.
                stopFlag = true;
                stateImgId = imgResArr[2];
                // Replaces the default progress drawable set above, so only paused rows show this
                // one.
                AppUtil.setProgressDrawable(progressBar, R.drawable.progress_unable_bg);
                break;
            case DownLoadingState.Wait:
                stateStr = "等会缓存";
                stateImgId = imgResArr[0];
                color = mContext.getResources().getColor(R.color.color_3d);
                break;
            // Play is the state used for a finished download.
            case DownLoadingState.Play:
                stateStr = "下载完成";
                stateImgId = imgResArr[2];
                break;
        }

        //======启动暂停状态
        stateTextView.setText(stateStr);
        stateTextView.setTextColor(color);
        stateImageView.setImageResource(stateImgId);
        isPauseStateRl.setBackgroundResource(stopFlag ? R.drawable.radius_5_fffaeb : R.drawable.radius_5_e8);
        stateBgImageView.setImageResource(stopFlag ? R.mipmap.download_stop_bg : R.mipmap.download_start_bg);
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Holds one row's views, which ButterKnife fills in the constructor, plus the lessonId the row
     * currently shows.
     */
    class LessonViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.titleTextView)
        TextView titleTextView;
        @BindView(R.id.totalTextView)
        TextView totalTextView;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.stateImageView)
        ImageView stateImageView;
        @BindView(R.id.stateTextView)
        TextView stateTextView;
        @BindView(R.id.cb_delete)
        CheckBox checkBoxDel;
        @BindView(R.id.stateBgImageView)
        ImageView stateBgImageView;

        @BindView(R.id.isPauseStateRl)
        View isPauseStateRl;

        /**
         * The lesson the row shows now. A recycled row's former lesson keeps its listener, which
         * draws into the row only while this still names its lesson.
         */
        String lessonId;

        private LessonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * A new instance is made at each bind and keeps that row's views and holder. It draws only
     * while drawsRow is true, but it updates dataList entries either way.
     */
    class LessonVideoListener implements OnDownloadListener {
        //        注意这个，我们传过来的查询状态有可能和我们初始化的不一样。
        TextView stateTextView;
        ImageView stateImageView;
        ImageView stateBgImageView;
        View isPauseStateRl;
        //        先在这里定义每个holder独有的界面控件
        ProgressBar progressBar;
        TextView totalTextView;
        private String targetLessonId;
        LessonViewHolder holder;

        public void setLessonId(String lessonId) {
            this.targetLessonId = lessonId;
        }

        /**
         * Whether the holder still shows this listener's lesson.
         */
        private boolean drawsRow() {
            // A recycled holder gets a new lessonId at bind, so the former lesson's listener
            // returns false here and leaves the row alone.
            return targetLessonId.equals(holder.lessonId);
        }


        @Override
        public void onDownloading(String id, long curTotalSiz, int totalTs, int curTs, long speed, List<Integer> tsIndexList) {

            // This method does not compare id with targetLessonId. It only checks that the holder
            // still shows this listener's lesson.
            if (drawsRow()) {
                if (tsIndexList == null) {
                    // Without a segment list, progress comes from the current segment count. For
                    // example, curTs 45 of totalTs 90 shows 50.
                    progressBar.setProgress(curTs * 100 / totalTs);
                } else {
                    progressBar.setProgress(tsIndexList.size() * 100 / totalTs);
                }

                // Redraws the downloading look first, then replaces its text and color with the
                // speed reading below.
                initStateViews(DownLoadingState.StartDownloading, stateTextView, stateImageView, stateBgImageView, isPauseStateRl, progressBar);
                int color = mContext.getResources().getColor(R.color.color_90);
                // A positive speed replaces the state text with a per-second rate in color_90.
                // Otherwise the text says downloading, in color_3d.
                if (speed > 0) {
                    String speedText = NetSpeedUtils.getInstance().displayFileSize(speed / 10) + "/S";
                    stateTextView.setText(speedText);
                } else {
                    stateTextView.setText("正在下载");
                    color = mContext.getResources().getColor(R.color.color_3d);
                }
                stateTextView.setTextColor(color);
                Log.e("test", "----pb:" + progressBar.getProgress());
            }

            // Every entry with this id is updated even when its row is off screen, so a later bind
            // draws the latest size and segments.
            if (dataList != null) {
                for (DownLoadInfo info : dataList) {
                    if (info.lessonId.equals(id)) {
                        info.setCurDownloadLength(curTotalSiz);
                        info.tsIndexList = tsIndexList;
                    }
                }
            }

            if (drawsRow()) {
                totalTextView.setText(NetSpeedUtils.getInstance().displayFileSize(curTotalSiz));
            }
        }

        @Override
        public void onSuccess(String id) {
            if (id.equals(targetLessonId)) {
                Log.e("test", "下载完成---->");
                if (drawsRow()) {
                    initStateViews(DownLoadingState.Play, stateTextView, stateImageView, stateBgImageView, isPauseStateRl, progressBar);
                }
                if (dataList != null) {
                    // Walks backwards so removing an entry does not shift the indices still to be
                    // checked.
                    for (int i = dataList.size() - 1; i >= 0; i--) {
                        if (dataList.get(i).lessonId.equals(id)) {
                            dataList.remove(i);
                        }
                    }
                    // Positions change after a removal, so the whole list is rebound.
                    notifyDataSetChanged();
                }

            }
        }

        @Override
        public void onWait(String id) {

        }

        @Override
        public void onPause(String id) {
            // Both checks are needed: the callback must be for this lesson, and the holder must
            // still show it.
            if (id.equals(targetLessonId) && drawsRow()) {
                initStateViews(DownLoadingState.Pause, stateTextView, stateImageView, stateBgImageView, isPauseStateRl, progressBar);
            }

        }

        @Override
        public void onStart(String id) {
            if (id.equals(targetLessonId) && drawsRow()) {
                //        开始下载
                initStateViews(DownLoadingState.StartDownloading, stateTextView, stateImageView, stateBgImageView, isPauseStateRl, progressBar);
            }
        }

        @Override
        public void onError(String id, Throwable errorMsg) {
            if (id.equals(targetLessonId) && drawsRow()) {
                // An error is drawn with the paused look.
                initStateViews(DownLoadingState.Pause, stateTextView, stateImageView, stateBgImageView, isPauseStateRl, progressBar);
            }
        }

        /**
         * Called at bind with the same holder's views, before the manager can report progress to
         * this listener.
         */
        public void setViews(ProgressBar progressBar, TextView totalTextView, TextView stateTextView, ImageView stateImageView, ImageView stateBgImageView, View isPauseStateRl) {
            this.stateTextView = stateTextView;
            this.stateImageView = stateImageView;
            this.stateBgImageView = stateBgImageView;
            this.isPauseStateRl = isPauseStateRl;
            this.progressBar = progressBar;
            this.totalTextView = totalTextView;
        }
    }

}
