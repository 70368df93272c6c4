/*
 * Shows pending downloads of four kinds, held in one caller-owned list of LiveDownloadInfo. Each
 * entry's type ordinal picks both the view type and the bind routine, and every kind fills the
 * same item_downloading layout. Progress reaches rows through per-bind observers (PlayListHolder,
 * LessonVideoListener) and through two shared updaters for ware and CC tasks. The shared updaters
 * find their row through the task's tag and an id check. openEdit shows checkboxes whose ticks go
 * into the caller's removal list. clearDownloadFinish drops finished entries and then calls
 * onFinishItemListener.
 */
package com.GarriRa.TongKai.download.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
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
import com.GarriRa.TongKai.courseware.WareDownloadManager;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.DownLoadingState;
import com.GarriRa.TongKai.entity.LiveDownloadInfo;
import com.GarriRa.TongKai.entity.LiveDownloadType;
import com.GarriRa.TongKai.entity.LiveRemoveDownload;
import com.GarriRa.TongKai.entity.Speed;
import com.GarriRa.TongKai.interfaces.OnDownloadListener;
import com.GarriRa.TongKai.net.NetMonitor;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8DownloadTask;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8TaskManger;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.DimensionUtils;
import com.GarriRa.TongKai.util.IntentUtils;
import com.GarriRa.TongKai.util.NetSpeedUtils;
import com.bokecc.livemodule.activity.LocalReplayPlayActivity;
import com.bokecc.livemodule.download.DownloadManager;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.hdl.elog.ELog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.talkfun.sdk.offline.PlaybackDownloader;
import com.talkfun.sdk.offline.http.DownLoadManager;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * The caller's own list, not a copy, so the caller sees the removals clearDownloadFinish
     * makes. getItemCount treats null as empty, but getItemViewType and onBindViewHolder index it
     * directly.
     */
    List<LiveDownloadInfo> mDownloadList;
    /**
     * Also the caller's list. It holds one LiveRemoveDownload per ticked row, matched by type plus
     * the id as a string; ware and CC ids are ints turned into strings with "" + id. The checkbox
     * listeners add and remove entries, and clearDownloadFinish drops the entries of rows it
     * removes.
     */
    List<LiveRemoveDownload> mRemoveList;
    /**
     * Edit mode, set by openEdit. Click listeners read it at tap time, so in edit mode a tap
     * toggles the row's checkbox instead of acting on the download.
     */
    private boolean isShow = false;
    /**
     * Called at the end of every clearDownloadFinish run that gets past its empty-list check,
     * whether or not a row was removed.
     */
    OnFinishItemListener onFinishItemListener;
    //存储每条记录下载的最新数据
    private List<Speed> cacheList = new ArrayList<>();
    /**
     * Shared by all four row kinds: downloading states show index 1 and paused states index 2. In
     * the talk and lesson rows the icon therefore matches what a tap does: a downloading row
     * pauses and a paused row starts.
     */
    private int[] imgResArr = {R.mipmap.wait_icon, R.mipmap.pause_icon, R.mipmap.start_icon};
    private static final String TAG = "LiveDownloadAdapter";
    /**
     * Used only by generateStatus, to run clearDownloadFinish after the current bind or callback
     * has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadingAdapter(Context context, List<LiveDownloadInfo> downloadList, List<LiveRemoveDownload> removeList) {
        this.mContext = context;
        this.mDownloadList = downloadList;
        this.mRemoveList = removeList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = View.inflate(mContext, R.layout.item_downloading, null);
        if (viewType == LiveDownloadType.TalkFunType.ordinal()) {
            return new TalkDownloadViewHolder(view);
        } else if (viewType == LiveDownloadType.CCType.ordinal()) {
            return new CCDownloadViewHolder(view);
        } else if (viewType == LiveDownloadType.WareType.ordinal()) {
            return new WareDownloadViewHolder(view);
        } else {
            return new LessonViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        LiveDownloadInfo downloadInfo = mDownloadList.get(position);
        return downloadInfo.getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return (mDownloadList == null) ? 0 : mDownloadList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mHolder, int position) {
        LiveDownloadInfo info = mDownloadList.get(position);
        LiveDownloadType type = info.getType();
        if (type == LiveDownloadType.TalkFunType) {
            initTalkItem((TalkDownloadViewHolder) mHolder, info.getTalkFunDownloadInfo());
        } else if (type == LiveDownloadType.CCType) {
            initCCItem((CCDownloadViewHolder) mHolder, info.getCCDownloadInfo());
        } else if (type == LiveDownloadType.WareType){
            initWareItem((WareDownloadViewHolder) mHolder, info.getWareModel());
        } else {
            initBroadcastVideo((LessonViewHolder) mHolder, info.getBroadcastVideoModel());
        }
    }


    /**
     * Formats finishSize and totalSize with DimensionUtils.formatBytes and joins them as
     * "done/total".
     */
    private String getTotalSize(DownloadInfoMode info) {
        String finishSize = DimensionUtils.formatBytes(info.finishSize);
        String totalSize = DimensionUtils.formatBytes(info.totalSize);
        return finishSize + "/" + totalSize;
    }

    /**
     * Each bind makes a fresh PlayListHolder and, unless the state is 5, registers it with
     * PlaybackDownloader under the row id. Observers from earlier binds of the same holder are not
     * unregistered here. The id check and the tvState tag check in onDownLoadInfoChange keep them
     * out of views that now belong to another row.
     */
    private void initTalkItem(TalkDownloadViewHolder mHolder, DownloadInfoMode downloadInfo) {
        final PlayListHolder holder = new PlayListHolder();
        final String infoId = downloadInfo.id;
        holder.setId(infoId);
        // State 5 is the one generateStatus labels as finished, so finished rows get no observer.
        if (downloadInfo.state != 5) {
            PlaybackDownloader.getInstance().addDownLoadObserver(infoId, holder);
        }
        mHolder.progressBar.setVisibility(View.VISIBLE);
        // Float ratio scaled to a percent and truncated: 30000 of 120000 bytes gives 0.25 * 100 =
        // 25.
        int progress = (int) (downloadInfo.finishSize * 1.0f / downloadInfo.totalSize * 1.0f * 100);
        mHolder.progressBar.setProgress(progress);
        mHolder.tvTitle.setText(downloadInfo.title);
        mHolder.tvTotalSie.setText(getTotalSize(downloadInfo));
        // The observer writes straight into these views rather than asking the adapter to rebind
        // the row.
        holder.setViews(mHolder.tvTotalSie, mHolder.tvState, mHolder.imageState, mHolder.stateBgImageView, mHolder.progressBar, mHolder.isPauseStateRl);
        // The row's id, so an observer of a recycled holder's previous row leaves its views alone.
        mHolder.tvState.setTag(infoId);
        // The listener reads downloadInfo.state at tap time from the object bound here. States 0,
        // 2 and 4 start the download, 1 and 3 pause it, 5 calls play, and any other value does
        // nothing. In edit mode the tap goes to the checkbox, whose own listener updates
        // mRemoveList.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    mHolder.checkBoxDel.performClick();
                } else {
                    switch (downloadInfo.state) {
                        case 0:
                            //开始下载
                            startDownload(infoId);
                            break;
                        case 1:
                            //暂停
                            pauseDownload(infoId);
                            break;
                        case 2:
                            //继续下载
                            startDownload(infoId);
                            break;
                        case 3:
                            //暂停
                            pauseDownload(infoId);
                            break;
                        case 4:
                            //继续下载
                            startDownload(infoId);
                            break;
                        case 5:
                            //看视频
                            play(downloadInfo);
                            break;
                    }
                }
            }
        });
        // A null speed makes state 1 show the plain downloading label; rate text only comes from
        // the observer.
        generateStatus(downloadInfo.state, mHolder.tvState, mHolder.imageState, mHolder.stateBgImageView, mHolder.isPauseStateRl, null, mHolder.progressBar);
        // Installed before setChecked below, so that call reaches this row's listener rather than
        // one left from the holder's previous row. Both branches look the id up first, so ticking
        // an id already listed, or unticking one that is absent, leaves mRemoveList unchanged.
        mHolder.checkBoxDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = indexInRemoveList(LiveDownloadType.TalkFunType, infoId);
                if (isChecked) {
                    if (index == -1) {
                        mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.TalkFunType, infoId));
                    }
                } else {
                    if (index != -1) {
                        mRemoveList.remove(index);
                    }
                }
            }
        });
        // Restores the tick from mRemoveList, since a reused checkbox still shows the previous
        // row's state.
        if (indexInRemoveList(LiveDownloadType.TalkFunType, infoId) != -1) {
            mHolder.checkBoxDel.setChecked(true);
        } else {
            mHolder.checkBoxDel.setChecked(false);
        }
        // GONE outside edit mode, so the box takes no space.
        if (isShow) {
            mHolder.checkBoxDel.setVisibility(View.VISIBLE);
        } else {
            mHolder.checkBoxDel.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan that returns the first entry with the same type and id, or -1 when none matches
     * or the list is null. infoId is the receiver of equals, so it must not be null; an entry with
     * a null task id just never matches.
     */
    private int indexInRemoveList(LiveDownloadType type, String infoId) {
        if (mRemoveList != null) {
            for (int i = 0; i < mRemoveList.size(); i++) {
                LiveRemoveDownload remove = mRemoveList.get(i);
                if (remove.getType() == type) {
                    if (infoId.equals(remove.getTaskId())) {
                        return i;
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    //开始下载
    private void startDownload(String playbackId) {
        // Without a network only a toast is shown and PlaybackDownloader is not called.
        if (!NetMonitor.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "网络不可用，请检查网络是否连接！", Toast.LENGTH_SHORT).show();
        } else {
            PlaybackDownloader.getInstance().startDownload(playbackId);
        }
    }

    //点击播放
    private void play(DownloadInfoMode infoMode) {
    }

    //暂停下载
    private void pauseDownload(String playbackId) {
        // Unlike startDownload, no network check is made.
        PlaybackDownloader.getInstance().pauseDownload(playbackId);
    }

    //编辑操作
    public void openEdit(boolean isOpenEdit) {
        // Click listeners read isShow at tap time, so the full rebind is what updates each row's
        // checkbox visibility.
        isShow = isOpenEdit;
        notifyDataSetChanged();
    }

    public void setOnFinishItemListener(OnFinishItemListener listener) {
        this.onFinishItemListener = listener;
    }


    private Speed getLastFromCache(String id) {
        // Returns the first cached sample whose id equals id, or null; the cost grows with the
        // number of ids cached.
        for (Speed speed : cacheList) {
            if (speed.getTalkFunId().equals(id)) {
                return speed;
            }
        }
        return null;
    }

    /**
     * 加载各种状态
     */
    private void generateStatus(int state, TextView stateTextView, ImageView stateImageView, ImageView stateBgImageView, View isPauseStateRl, String speed, ProgressBar progressBar) {
        // Maps a talk state from 0 to 5 onto text, colour and icon; any other value leaves the
        // text empty in color_3d. Every call resets the drawable, background and bg image, because
        // the views may have shown another row.
        String stateStr = "";
        int color = mContext.getResources().getColor(R.color.color_3d);
        int stateImg = -1;
        // Reset to the normal drawable first; only state 2 swaps in the paused one, so a row
        // leaving the paused state gets its normal bar back.
        AppUtil.setProgressDrawable(progressBar, R.drawable.personal_center_level_progress_bg);
        switch (state) {
            case 0:
                //开始下载
                stateStr = "开始下载";
                stateImg = imgResArr[1];
                break;
            case 1:
                //正在下载
                if (TextUtils.isEmpty(speed)) {
                    stateStr = "正在下载";
                } else {
                    stateStr = speed;
                }
                color = mContext.getResources().getColor(R.color.color_90);
                stateImg = imgResArr[1];
                break;
            case 2:
                //已暂停
                stateStr = "已暂停";
                stateImg = imgResArr[2];
                AppUtil.setProgressDrawable(progressBar, R.drawable.progress_unable_bg);
                color = mContext.getResources().getColor(R.color.color_90);
                break;
            case 3:
                //等待下载
                stateStr = "等待下载";
                stateImg = imgResArr[0];
                break;

            case 4:
                //重新下载
                stateStr = "重新下载";
                stateImg = imgResArr[2];
                break;
            case 5:
                //已下载完成
                stateStr = "下载完成";
                stateImg = imgResArr[0];
                // This runs during bind and from observer callbacks, and it removes every finished
                // row, not just this one. It is posted, because a bind runs inside the list's layout,
                // where the list must not change.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearDownloadFinish();
                    }
                });
                break;
        }
        stateTextView.setText(stateStr);
        stateTextView.setTextColor(color);
        stateImageView.setImageResource(stateImg);
        isPauseStateRl.setBackgroundResource(R.drawable.radius_5_e8);
        stateBgImageView.setImageResource(R.mipmap.download_start_bg);
    }

    /**
     * 清除已下载完成的
     */
    private void clearDownloadFinish() {
        // An empty or null list returns here without notifying the adapter or the listener.
        if (mDownloadList == null || mDownloadList.size() <= 0) {
            return;
        }
        // Walks from the end, so removing index i never shifts an entry not yet visited. With A,
        // B, C where A and C are finished, i = 2 drops C, i = 1 keeps B and i = 0 drops A. It runs
        // from several callbacks and from the post in generateStatus, so it can run more than once
        // for the same finish. Later runs find nothing to drop but still notify.
        for (int i = mDownloadList.size() - 1; i >= 0; i--) {
            LiveDownloadInfo info = mDownloadList.get(i);
            if (info.getType() == LiveDownloadType.TalkFunType) {
                if (info.getTalkFunDownloadInfo().state == 5) {
                    mDownloadList.remove(i);
                    //从删除列表中移除
                    int index = indexInRemoveList(LiveDownloadType.TalkFunType, info.getTalkFunDownloadInfo().id);
                    if (index != -1) {
                        mRemoveList.remove(index);
                    }
                }
            } else if (info.getType() == LiveDownloadType.CCType) {
                // 20 is the status onUnZipFinish and initCCItem show after unzipping. The entry's
                // TasksManagerModel is read as it is, not reloaded from TasksManager.
                if (info.getCCDownloadInfo().getTaskStatus() == 20) {
                    mDownloadList.remove(i);
                    //从删除列表中移除
                    int index = indexInRemoveList(LiveDownloadType.CCType, "" + info.getCCDownloadInfo().getId());
                    if (index != -1) {
                        mRemoveList.remove(index);
                    }
                }
            } else if (info.getType() == LiveDownloadType.WareType){
                CourseWareModel wareModel = info.getWareModel();
                // Ware entries keep no finished flag; the status is asked of WareTaskManger for
                // the id and path at the time of the call.
                int status = WareTaskManger.getImpl().getStatus(wareModel.getId(), wareModel.getPath());
                if (status == FileDownloadStatus.completed){
                    //从下载列表中移除
                    mDownloadList.remove(i);
                    //从删除列表中移除
                    int index = indexInRemoveList(LiveDownloadType.WareType, wareModel.getId()+"");
                    if (index != -1) {
                        mRemoveList.remove(index);
                    }
                }
            } else if (info.getType() == LiveDownloadType.BroadcastingVideoType) {
                DownLoadInfo broadcastVideoModel = info.getBroadcastVideoModel();
                // Set on the matching entry by LessonVideoListener.onSuccess just before it calls
                // this method.
                if (broadcastVideoModel.isDownloadFinish) {
                    //从下载列表中移除
                    mDownloadList.remove(i);
                    //从删除列表中移除
                    int index = indexInRemoveList(LiveDownloadType.BroadcastingVideoType, broadcastVideoModel.lessonId);
                    if (index != -1) {
                        mRemoveList.remove(index);
                    }
                }
            }
        }
        // Issued once the loop has run, even if nothing was removed, and rebinds every remaining
        // row.
        notifyDataSetChanged();
        if (onFinishItemListener != null) {
            onFinishItemListener.onFinishItemClick();
        }
    }


    /**
     * Per-bind observer for one talk id. initTalkItem sets its id and views, and the tvState tag
     * tells whether those views still show that id.
     */
    class PlayListHolder implements DownLoadManager.DownLoadObserver {
        String id = "";
        TextView tvTotalSie;
        TextView tvState;
        ImageView imageState;
        ProgressBar progressBar;
        ImageView stateBgImageView;
        View isPauseStateRl;

        public PlayListHolder() {
        }

        public void setId(String id) {
            this.id = id;
        }

        private void setViews(TextView tvTotalSie, TextView tvState, ImageView imageState, ImageView stateBgImageView, ProgressBar progressBar, View isPauseStateRl) {
            this.tvTotalSie = tvTotalSie;
            this.tvState = tvState;
            this.imageState = imageState;
            this.stateBgImageView = stateBgImageView;
            this.progressBar = progressBar;
            this.isPauseStateRl = isPauseStateRl;
        }

        @Override
        public void onDownLoadInfoChange(DownloadInfoMode info) {
            if (info.id.equals(id)) {
                // The views now show another row: only this row's finish is still acted on.
                if (!id.equals(tvState.getTag())) {
                    // A finished download still clears the list even when its row has been rebound
                    // to another id.
                    if (info.state == 5) {
                        clearDownloadFinish();
                    }
                    return;
                }
                // Rate from the previous sample, using elapsed whole seconds and bytes gained. A
                // sample of 1000000 bytes taken 2.3 s ago with finishSize now 1500000 gives sec 2
                // and mss 250000 bytes per second. Under one second sec is 0, so the plain label
                // stays and the old sample is kept, letting the interval grow past a second.
                Speed speedInfo = getLastFromCache(info.id);
                String speed = "正在下载";
                if (speedInfo != null) {
                    //时间差
                    long sec = (System.currentTimeMillis() - speedInfo.getLastTime()) / 1000;
                    if (sec != 0) {
                        long mss = (info.finishSize - speedInfo.getLastTotalSize()) / sec;
                        //得到网速
                        speed = NetSpeedUtils.getInstance().displayFileSize(mss) + "/S";
                        //移除旧数据，保存新数据
                        cacheList.remove(speedInfo);
                        cacheList.add(new Speed(info.id, info.finishSize, System.currentTimeMillis()));
                    }
                } else {
                    // The first callback for an id only records a sample; a rate appears from the
                    // next callback onward.
                    cacheList.add(new Speed(info.id, info.finishSize, System.currentTimeMillis()));
                }
                // Clamps the value in the object the downloader passed, so the percent never
                // exceeds 100 and the size text never shows more done than total.
                if (info.finishSize >= info.totalSize) {
                    info.finishSize = info.totalSize;
                }
                // With state 5 this also posts clearDownloadFinish, which removes the row.
                generateStatus(info.state, tvState, imageState, stateBgImageView, isPauseStateRl, speed, progressBar);
                int progress = (int) (info.finishSize * 1.0f / info.totalSize * 1.0f * 100);
                progressBar.setProgress(progress);
                tvTotalSie.setText(getTotalSize(info));
            }
        }
    }


    /**
     * Fields are filled by ButterKnife.bind through
     * DownloadingAdapter$TalkDownloadViewHolder_ViewBinding. ButterKnife assigns them directly, so
     * they cannot be private.
     */
    class TalkDownloadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.titleTextView)
        TextView tvTitle;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.stateImageView)
        ImageView imageState;
        @BindView(R.id.stateTextView)
        TextView tvState;
        @BindView(R.id.totalTextView)
        TextView tvTotalSie;
        @BindView(R.id.cb_delete)
        CheckBox checkBoxDel;
        @BindView(R.id.stateBgImageView)
        ImageView stateBgImageView;
        @BindView(R.id.isPauseStateRl)
        View isPauseStateRl;

        private TalkDownloadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Looks its views up by hand instead of through ButterKnife. id holds the TasksManagerModel id
     * of the bound row, and taskDownloadListener only updates the holder while that id equals the
     * task's id, which is how a reused holder ignores its old task.
     */
    public class CCDownloadViewHolder extends RecyclerView.ViewHolder {

        private int id;
        private TextView titleTextView;
        private TextView totalTextView;
        private ProgressBar progressBar;
        private ImageView stateImageView;
        private TextView stateTextView;
        private CheckBox checkBoxDel;
        private ImageView stateBgImageView;
        private View isPauseStateRl;

        void update(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        CCDownloadViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            totalTextView = itemView.findViewById(R.id.totalTextView);
            progressBar = itemView.findViewById(R.id.progressBar);
            stateImageView = itemView.findViewById(R.id.stateImageView);
            stateTextView = itemView.findViewById(R.id.stateTextView);
            checkBoxDel = itemView.findViewById(R.id.cb_delete);
            stateBgImageView = itemView.findViewById(R.id.stateBgImageView);
            isPauseStateRl = itemView.findViewById(R.id.isPauseStateRl);
        }

        /**
         * Applies the status style, then the size text and bar. Sofar 5242880 of total 20971520
         * gives percent 0.25 and progress 25, and total 0 gives 0. A status of 17 or more replaces
         * the ratio with 100f before the same scaling.
         */
        void updateNotDownloaded(final int status, final long sofar, final long total) {
            setDownloadProgressViewStyle(status);
            float percent = total > 0 ? (sofar / (float) total) : 0f;
            if (status >= 17) {
                percent = 100f;
            }
            String totalStr = Formatter.formatFileSize(mContext, sofar) + "/" + Formatter.formatFileSize(mContext, total);
            totalTextView.setText(totalStr);
            progressBar.setProgress((int) (percent * 100));
        }

        void updateDownloading(final int status, final long soFarBytes, final long totalBytes) {
            // Same as the four-argument form with speed 0, so the status text stays the plain
            // downloading label in color_3d.
            updateDownloading(status, soFarBytes, totalBytes, 0);
        }

        void updateDownloading(final int status, final long soFarBytes, final long totalBytes, final int downloadSpeed) {
            String statusStr = "下载中";
            int color = mContext.getResources().getColor(R.color.color_3d);
            // The style sets text and colour, but the setters below always overwrite both, so the
            // style's status text never shows from this method.
            setDownloadProgressViewStyle(status);
            // A non-zero speed is multiplied by 1024 before formatting and shown with "/S" in
            // color_90, so 512 is passed to displayFileSize as 524288.
            if (downloadSpeed != 0) {
                statusStr = NetSpeedUtils.getInstance().displayFileSize(downloadSpeed * 1024) + "/S";
                color = mContext.getResources().getColor(R.color.color_90);
            }
            stateTextView.setText(statusStr);
            stateTextView.setTextColor(color);

            float percent = totalBytes > 0 ? (soFarBytes / (float) totalBytes) : 0f;
            if (status >= 17) {
                percent = 100f;
            }
            String totalStr = Formatter.formatFileSize(mContext, soFarBytes) + "/" + Formatter.formatFileSize(mContext, totalBytes);
            totalTextView.setText(totalStr);
            progressBar.setProgress((int) (percent * 100));
        }

        /**
         * Status 18 has no case in setDownloadProgressViewStyle, so that call only resets the
         * drawable, background and colour, and the text is set here. The row shows total/total at
         * full progress.
         */
        void updateDownloaded(long total) {
            setDownloadProgressViewStyle(18);
            String totalStr = Formatter.formatFileSize(mContext, total) + "/" + Formatter.formatFileSize(mContext, total);
            totalTextView.setText(totalStr);
            progressBar.setProgress(100);
            stateTextView.setText("下载完成  等待解压");
        }

        /**
         * Shows total/total at full progress with the style for status. Of the values passed in
         * this file (18, 20, 21), only 20 has a style case, so for 18 and 21 the status text stays
         * as it was.
         */
        void updateUnZipStatus(final int status, final long total) {
            setDownloadProgressViewStyle(status);
            String totalStr = Formatter.formatFileSize(mContext, total) + "/" + Formatter.formatFileSize(mContext, total);
            totalTextView.setText(totalStr);
            progressBar.setProgress(100);
        }


        /**
         * Statuses 10, 11, 14, 15, 16 and 20 set icon and text; any other status only resets
         * drawable, background and colour, leaving text and icon as they were. The colour is
         * color_90 for 11, 14, 15 and 16 and color_3d otherwise, and only 15 keeps the paused
         * drawable.
         */
        private void setDownloadProgressViewStyle(int status) {
            int color = mContext.getResources().getColor(R.color.color_3d);
            AppUtil.setProgressDrawable(progressBar, R.drawable.personal_center_level_progress_bg);
            switch (status) {
                case 10:
                    stateImageView.setImageResource(imgResArr[0]);
                    stateTextView.setText("等待缓存");
                    break;
                case 11:
                case 14:
                    stateImageView.setImageResource(imgResArr[1]);
                    stateTextView.setText("正在下载");
                    color = mContext.getResources().getColor(R.color.color_90);
                    break;
                case 15:
                    stateImageView.setImageResource(imgResArr[2]);
                    stateTextView.setText("已暂停");
                    color = mContext.getResources().getColor(R.color.color_90);
                    AppUtil.setProgressDrawable(progressBar, R.drawable.progress_unable_bg);
                    break;
                case 16:
                    stateImageView.setImageResource(imgResArr[2]);
                    color = mContext.getResources().getColor(R.color.color_90);
                    stateTextView.setText("出错,已暂停");
                    break;
                case 20:
                    stateImageView.setImageResource(imgResArr[2]);
                    stateTextView.setText("播放");
                    break;
            }
            isPauseStateRl.setBackgroundResource(R.drawable.radius_5_e8);
            stateBgImageView.setImageResource(R.mipmap.download_start_bg);
            stateTextView.setTextColor(color);
        }
    }


    /**
     * Lets the adapter's owner react after clearDownloadFinish has rebuilt the list and notified
     * the adapter.
     */
    public interface OnFinishItemListener {
        void onFinishItemClick();
    }

    /**
     * 课程回放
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
         * ButterKnife.bind fills the fields through
         * DownloadingAdapter$LessonViewHolder_ViewBinding; nothing in this adapter unbinds them.
         */
        private LessonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Per-bind observer for one lesson id, registered with M3U8TaskManger by initBroadcastVideo.
     * It always keeps the matching list entry current, and touches the views only while the holder
     * still shows that lesson.
     */
    class LessonVideoListener implements OnDownloadListener{
        TextView stateTextView;
        ImageView stateImageView;
        ImageView stateBgImageView;
        View isPauseStateRl;
        ProgressBar progressBar;
        private String targetLessonId;
        TextView totalTextView;

        public void setLessonId(String lessonId) {
            targetLessonId = lessonId;
        }

        /**
         * False once the holder is bound to another lesson; the lesson's list entry is still kept
         * up to date then, its views are not.
         */
        private boolean isShown() {
            return targetLessonId.equals(stateTextView.getTag());
        }

        @Override
        public void onDownloading(String lessonId, long curTotalSiz, int totalTs, int curTs, long speed, List<Integer> tsList) {
            if (lessonId.equals(targetLessonId)) {
                // Another lesson's row: only the list entry below is updated.
                if (isShown()) {
                    String stateStr = "正在下载";
                    if (tsList == null) {
                        int progress = (curTs * 100) / totalTs;
                        progressBar.setProgress(progress);
                    } else {
                        int progress = (tsList.size() * 100) / totalTs;
                        progressBar.setProgress(progress);
                    }
                    // Sets the icon, drawable and background for the downloading state; the label
                    // and colour it sets are overwritten just below.
                    initStateViews(DownLoadingState.StartDownloading, stateTextView, stateImageView, stateBgImageView, isPauseStateRl,progressBar);
                    int color = mContext.getResources().getColor(R.color.color_90);
                    if (speed > 0) {
                        stateStr = NetSpeedUtils.getInstance().displayFileSize(speed/10) + "/S";
                    } else {
                        color = mContext.getResources().getColor(R.color.color_3d);
                    }
                    stateTextView.setText(stateStr);
                    stateTextView.setTextColor(color);
                }
                // Copies progress into the list entry, so a later bind, which reads
                // curDownloadLength and getTsIndexList, shows current values. Every matching entry
                // is updated, not just the first.
                if (mDownloadList != null) {
                    for (LiveDownloadInfo info : mDownloadList) {
                        LiveDownloadType type = info.getType();
                        if (type == LiveDownloadType.BroadcastingVideoType) {
                            DownLoadInfo downLoadInfo = info.getBroadcastVideoModel();
                            String targetId = downLoadInfo.lessonId;
                            if (targetId.equals(lessonId)) {
                                downLoadInfo.setCurDownloadLength(curTotalSiz);
                                downLoadInfo.tsIndexList = tsList;
                            }
                        }
                    }
                }
                if (isShown()) {
                    // Shows only the bytes downloaded so far; lesson rows show no total.
                    totalTextView.setText(NetSpeedUtils.getInstance().displayFileSize(curTotalSiz));
                }
            }
        }

        @Override
        public void onSuccess(String lessonId) {
            // Marks the entry finished before clearDownloadFinish, so that call removes it even
            // when no holder shows the lesson any more.
            if (lessonId.equals(targetLessonId)) {
                Log.e("test", "下载完成---->");
                if (isShown()) {
                    initStateViews(DownLoadingState.Play, stateTextView, stateImageView, stateBgImageView, isPauseStateRl, progressBar);
                }
                if (mDownloadList != null) {
                    for (LiveDownloadInfo info : mDownloadList) {
                        LiveDownloadType type = info.getType();
                        if (type == LiveDownloadType.BroadcastingVideoType) {
                            DownLoadInfo downLoadInfo = info.getBroadcastVideoModel();
                            String targetId = downLoadInfo.lessonId;
                            if (targetId.equals(lessonId)) {
                                downLoadInfo.setIsDownloadFinish(true);
                            }
                        }
                    }
                }
                clearDownloadFinish();

            }
        }

        @Override
        public void onPause(String lessonId) {
            // onError shares this paused display; neither callback touches the list entry.
            if (lessonId.equals(targetLessonId) && isShown()) {
                initStateViews(DownLoadingState.Pause, stateTextView, stateImageView, stateBgImageView, isPauseStateRl, progressBar);
            }
        }

        @Override
        public void onStart(String lessonId) {
            if (lessonId.equals(targetLessonId) && isShown()) {
                initStateViews(DownLoadingState.StartDownloading, stateTextView, stateImageView, stateBgImageView, isPauseStateRl, progressBar);
            }
        }

        @Override
        public void onError(String lessonId, Throwable errorMsg) {
            if (lessonId.equals(targetLessonId) && isShown()) {
                initStateViews(DownLoadingState.Pause, stateTextView, stateImageView, stateBgImageView, isPauseStateRl, progressBar);
            }
        }

        @Override
        public void onWait(String lessonId) {
            if (lessonId.equals(targetLessonId) && isShown()) {
                initStateViews(DownLoadingState.Wait, stateTextView, stateImageView, stateBgImageView, isPauseStateRl,progressBar);
            }
        }


        public void setViews(ProgressBar progressBar, TextView totalTextView, TextView stateTextView, ImageView stateImageView,
                             ImageView stateBgImageView, View isPauseStateRl) {
            this.stateTextView = stateTextView;
            this.stateImageView = stateImageView;
            this.stateBgImageView = stateBgImageView;
            this.isPauseStateRl = isPauseStateRl;
            this.progressBar = progressBar;
            this.totalTextView = totalTextView;
        }
    }


    /**
     * Makes a new LessonVideoListener per bind and registers it unless the entry is finished.
     * Listeners from earlier binds are not removed here; the stateTextView tag keeps them off this
     * holder's views.
     */
    private void initBroadcastVideo(LessonViewHolder viewHolder, DownLoadInfo downLoadInfo) {
        LessonVideoListener listener = new LessonVideoListener();
        listener.setLessonId(downLoadInfo.lessonId);
        //当不是下载完成状态时，添加观察者
        if (!downLoadInfo.isDownloadFinish) {
            M3U8TaskManger.getImpl().addDownLoadObserver(downLoadInfo.lessonId, listener);
        }
        int progress;
        // A zero segment total gives 0. Otherwise 30 of 120 segments gives 30 * 100 / 120 = 25.
        if (downLoadInfo.getTsNumber() == 0) {
            progress = 0;
        } else {
            progress = downLoadInfo.getTsIndexList().size() * 100 / downLoadInfo.getTsNumber();
        }
        viewHolder.progressBar.setProgress(progress);
        viewHolder.titleTextView.setText(downLoadInfo.getTitle());
        String curSize = NetSpeedUtils.getInstance().displayFileSize(downLoadInfo.curDownloadLength);
        viewHolder.totalTextView.setText(curSize);
        // The display state comes from M3U8TaskManger, not from a field of the entry.
        final int state = M3U8TaskManger.getImpl().getDownloadState(downLoadInfo);
        initStateViews(state, viewHolder.stateTextView, viewHolder.stateImageView, viewHolder.stateBgImageView, viewHolder.isPauseStateRl,viewHolder.progressBar);
        listener.setViews(viewHolder.progressBar, viewHolder.totalTextView, viewHolder.stateTextView, viewHolder.stateImageView, viewHolder.stateBgImageView, viewHolder.isPauseStateRl);
        // The row's lesson, so a listener of a recycled holder's previous lesson leaves its views
        // alone.
        viewHolder.stateTextView.setTag(downLoadInfo.lessonId);
        viewHolder.checkBoxDel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Installed before setChecked, as in initTalkItem, so restoring the tick only reaches this
        // row's listener, which finds the list already consistent.
        viewHolder.checkBoxDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = indexInRemoveList(LiveDownloadType.BroadcastingVideoType, downLoadInfo.lessonId);
                if (isChecked) {
                    if (index == -1) {
                        mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.BroadcastingVideoType, downLoadInfo.lessonId));
                    }
                } else {
                    if (index != -1) {
                        mRemoveList.remove(index);
                    }
                }
            }
        });
        if (indexInRemoveList(LiveDownloadType.BroadcastingVideoType, downLoadInfo.lessonId) != -1) {
            viewHolder.checkBoxDel.setChecked(true);
        } else {
            viewHolder.checkBoxDel.setChecked(false);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    viewHolder.checkBoxDel.performClick();
                } else {
                    // Asks M3U8TaskManger for the state at tap time, not the bound one.
                    // Downloading pauses, paused starts after a network check, and waiting takes
                    // the entry out of M3U8DownloadTask's cache list. Any other state, Play
                    // included, does nothing.
                    int currentState = M3U8TaskManger.getImpl().getDownloadState(downLoadInfo);
                    switch (currentState) {
                        case DownLoadingState.StartDownloading:
                            //正在下载
                            M3U8TaskManger.getImpl().pauseDownload(downLoadInfo);
                            break;
                        case DownLoadingState.Pause:
                            //暂停
                            if (!NetMonitor.isNetworkAvailable(mContext)) {
                                Toast.makeText(mContext, "网络不可用，请检查网络是否连接！", Toast.LENGTH_SHORT).show();
                            } else {
                                M3U8TaskManger.getImpl().startDownload(downLoadInfo);
                            }
                            break;
                        case DownLoadingState.Wait:
                            //等待下载
                            M3U8DownloadTask.getInstance().removeTaskInCacheList(downLoadInfo);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Lesson counterpart of generateStatus, keyed by DownLoadingState. Defaults are color_90 and
     * wait_icon, so an unknown state shows empty text with that icon. Only Wait uses color_3d, and
     * only Pause uses the paused drawable.
     */
    private void initStateViews(int state, TextView stateTextView, ImageView stateImageView,
                                ImageView stateBgImageView, View isPauseStateRl, ProgressBar progressBar) {
        int color = mContext.getResources().getColor(R.color.color_90);
        String stateStr = "";
        int stateImg = R.mipmap.wait_icon;
        AppUtil.setProgressDrawable(progressBar, R.drawable.personal_center_level_progress_bg);
        switch (state) {
            case DownLoadingState.StartDownloading:
                stateStr = "正在下载";
                stateImg = imgResArr[1];
                break;
            case DownLoadingState.Pause:
                stateStr = "已暂停";
                stateImg = imgResArr[2];
                AppUtil.setProgressDrawable(progressBar, R.drawable.progress_unable_bg);
                break;
            case DownLoadingState.Wait:
                stateStr = "等待缓存";
                stateImg = imgResArr[0];
                color = mContext.getResources().getColor(R.color.color_3d);
                break;
            case DownLoadingState.Play:
                stateStr = "下载完成";
                stateImg = imgResArr[2];
                break;
        }
        stateTextView.setText(stateStr);
        stateTextView.setTextColor(color);
        stateImageView.setImageResource(stateImg);
        isPauseStateRl.setBackgroundResource(R.drawable.radius_5_e8);
        stateBgImageView.setImageResource(R.mipmap.download_start_bg);
    }

    /**
     * 微课件
     */
    private void initWareItem(WareDownloadViewHolder holder, CourseWareModel wareModel) {
        // Stores the ware id in the holder and registers the holder with WareTaskManger under that
        // id. The shared wareDownloadListener is added only if WareDownloadManager does not hold
        // it yet. The look of the row then comes from WareTaskManger's status and the files on
        // disk.
        holder.titleTextView.setText(wareModel.getFileName());
        holder.itemView.setTag(holder);
        holder.update(wareModel.getId());
        WareTaskManger.getImpl().updateViewHolder(holder.getId(), holder);
        if (!WareDownloadManager.getImpl().isExist(wareDownloadListener)) {
            WareDownloadManager.getImpl().addUpdater(wareDownloadListener);
        }
        int status = WareTaskManger.getImpl().getStatus(wareModel.getId(), wareModel.getPath());
        // Branch order matters. Active states come first. Next, a missing final file plus a
        // missing temp file shows the row as paused at 0/0, even when the status says downloaded.
        // Then downloaded, then progress, and anything else shows as not downloaded with the
        // current counts.
        if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
            holder.updateDownloading(status, WareTaskManger.getImpl().getSoFar(wareModel.getId())
                    , WareTaskManger.getImpl().getTotal(wareModel.getId()));
        } else if (!new File(wareModel.getPath()).exists()
                && !new File(FileDownloadUtils.getTempPath(wareModel.getPath())).exists()) {
            holder.updateNotDownloaded(FileDownloadStatus.paused, 0, 0);
        } else if (WareTaskManger.getImpl().isDownloaded(status)) {
            holder.updateDownloaded(wareModel.getTotal());
        } else if (status == FileDownloadStatus.progress) {
            holder.updateDownloading(status, WareTaskManger.getImpl().getSoFar(wareModel.getId())
                    , WareTaskManger.getImpl().getTotal(wareModel.getId()));
        } else {
            holder.updateNotDownloaded(status, WareTaskManger.getImpl().getSoFar(wareModel.getId())
                    , WareTaskManger.getImpl().getTotal(wareModel.getId()));
        }
        holder.checkBoxDel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // A recycled holder still has the previous ware's listener, which setChecked would fire.
        holder.checkBoxDel.setOnCheckedChangeListener(null);
        if (indexInRemoveList(LiveDownloadType.WareType, wareModel.getId()+"") != -1) {
            holder.checkBoxDel.setChecked(true);
        } else {
            holder.checkBoxDel.setChecked(false);
        }
        // Installed after setChecked, unlike the talk, lesson and CC rows; the null listener above
        // keeps the restored tick from reaching any listener.
        holder.checkBoxDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = indexInRemoveList(LiveDownloadType.WareType, wareModel.getId()+"");
                if (isChecked) {
                    if (index == -1) {
                        mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.WareType, wareModel.getId()+""));
                    }
                } else {
                    if (index != -1) {
                        mRemoveList.remove(index);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    holder.checkBoxDel.performClick();
                } else {
                    // Uses the holder's id at tap time and returns without acting while
                    // WareTaskManger is not ready. Completed passes the path to
                    // IntentUtils.getPdfFileIntent, active states pause the task with that id, and
                    // paused, error or invalid start a new task. Other statuses do nothing.
                    final int viewId = holder.getId();
                    final CourseWareModel tasksModel = WareTaskManger.getImpl().getById(viewId);
                    if (!WareTaskManger.getImpl().isReady()) return;
                    final int status = WareTaskManger.getImpl().getStatus(viewId, tasksModel.getPath());
                    switch (status) {
                        case FileDownloadStatus.completed:
                            //下载完成
                            IntentUtils.getPdfFileIntent(mContext, tasksModel.getPath());
                            break;
                        case FileDownloadStatus.pending:
                        case FileDownloadStatus.connected:
                        case FileDownloadStatus.progress:
                        case FileDownloadStatus.started:
                            FileDownloader.getImpl().pause(viewId);
                            break;
                        case FileDownloadStatus.paused:
                        case FileDownloadStatus.error:
                        case FileDownloadStatus.INVALID_STATUS:
                            startWareDownloadTask(holder, tasksModel);
                            break;
                    }
                }
            }
        });
    }

    private void startWareDownloadTask(WareDownloadViewHolder holder, CourseWareModel model) {
        // start runs last, after the shared updater is added and the task and holder are
        // registered with WareTaskManger, so both are in place for the task's first callbacks.
        BaseDownloadTask task = WareDownloadManager.getImpl().startDownload(model.getUrl(), model.getPath());
        WareDownloadManager.getImpl().addUpdater(wareDownloadListener);
        WareTaskManger.getImpl().addTaskForViewHolder(task);
        WareTaskManger.getImpl().updateViewHolder(holder.id, holder);
        task.start();
    }


    /**
     * id is the ware id; wareDownloadListener updates this holder only while id equals the task's
     * id.
     */
    class WareDownloadViewHolder extends RecyclerView.ViewHolder{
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

        private int id;

        private void update(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        private WareDownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void updateDownloaded(long total) {
            // setStatePlay overwrites the completed string just set, so the row ends with the
            // setStatePlay text and icon. The bar and its drawable are not touched.
            stateTextView.setText(mContext.getResources().getText(R.string.completed));
            setStatePlay();
            final String totalStr = Formatter.formatFileSize(mContext, total)
                    + "/" + Formatter.formatFileSize(mContext, total);
            totalTextView.setText(totalStr);
        }

        private void updateNotDownloaded(final int status, final long sofar, final long total) {
            // The bar moves only when both counts are positive, so 3145728 of 12582912 gives 25;
            // otherwise it is set to 0.
            if (sofar > 0 && total > 0) {
                final float percent = sofar / (float) total;
                progressBar.setProgress((int) (percent * 100));
            } else {
                progressBar.setProgress(0);
            }
            initStateViews(status);
            final String totalStr = Formatter.formatFileSize(mContext, sofar)
                    + "/" + Formatter.formatFileSize(mContext, total);
            totalTextView.setText(totalStr);
        }

        private void updateDownloading(final int status, final long soFarBytes, final long totalBytes) {
            // Float ratio of bytes: 6000000 of 8000000 gives 0.75 and progress 75.
            final float percent = soFarBytes / (float) totalBytes;
            progressBar.setProgress((int) (percent * 100));

            initStateViews(status);
            final String total = Formatter.formatFileSize(mContext, soFarBytes)
                    + "/" + Formatter.formatFileSize(mContext, totalBytes);
            totalTextView.setText(total);
        }

        private void updateDownloading(final int status, final long soFarBytes, final long totalBytes, long downloadSpeed) {
            final float percent = soFarBytes / (float) totalBytes;
            progressBar.setProgress((int) (percent * 100));

            initStateViews(status);
            final String total = Formatter.formatFileSize(mContext, soFarBytes)
                    + "/" + Formatter.formatFileSize(mContext, totalBytes);
            totalTextView.setText(total);
            // The speed replaces the status text only when non-zero, and it is multiplied by 1024
            // before formatting, as in CCDownloadViewHolder.
            if (downloadSpeed != 0) {
                String statusStr = NetSpeedUtils.getInstance().displayFileSize(downloadSpeed * 1024) + "/S";
                int color = mContext.getResources().getColor(R.color.color_90);
                stateTextView.setText(statusStr);
                stateTextView.setTextColor(color);
            }
        }

        private void initStateViews(final int status) {
            // Ware rows use radius_5_fffaeb and download_stop_bg, where the other kinds use
            // radius_5_e8 and download_start_bg. Statuses without a case, error among them, change
            // only the drawable, background and colour, so text and icon keep their previous
            // values.
            int color = mContext.getResources().getColor(R.color.color_90);
            AppUtil.setProgressDrawable(progressBar, R.drawable.personal_center_level_progress_bg);
            switch (status) {
                case FileDownloadStatus.pending:
                    setStatePending();
                    break;
                case FileDownloadStatus.progress:
                case FileDownloadStatus.started:
                case FileDownloadStatus.connected:
                    setStateStart();
                    break;
                case FileDownloadStatus.completed:
                    setStatePlay();
                    break;
                case FileDownloadStatus.paused:
                    setStatePause();
                    AppUtil.setProgressDrawable(progressBar, R.drawable.progress_unable_bg);
                    break;
            }
            isPauseStateRl.setBackgroundResource(R.drawable.radius_5_fffaeb);
            stateBgImageView.setImageResource(R.mipmap.download_stop_bg);
            stateTextView.setTextColor(color);
        }

        private void setStatePause() {
            stateTextView.setText("已暂停");
            stateImageView.setImageResource(imgResArr[2]);
        }

        private void setStateStart() {
            stateTextView.setText("正在下载");
            stateImageView.setImageResource(imgResArr[1]);
        }

        private void setStatePending() {
            stateTextView.setText("等待缓存");
            stateImageView.setImageResource(imgResArr[0]);
        }

        private void setStatePlay() {
            stateTextView.setText("查看");
            stateImageView.setImageResource(imgResArr[2]);
        }

    }

    /**
     * 更新微课件下载状态
     */
    private WareDownloadManager.DownloadStatusUpdater wareDownloadListener = new WareDownloadManager.DownloadStatusUpdater() {

        // Returns the task's tag holder only while its id still equals the task id, else null, so
        // callbacks for a task whose holder now shows another ware are dropped.
        private WareDownloadViewHolder checkCurrentHolder(BaseDownloadTask task) {
            WareDownloadViewHolder tag = (WareDownloadViewHolder) task.getTag();
            if (tag != null && tag.id != task.getId()) tag = null;
            return tag;
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            WareDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;

            tag.updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes);
            tag.stateTextView.setText("等待缓存");
        }

        @Override
        public void started(BaseDownloadTask task) {
            WareDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;

            // Only the text changes; the bar keeps its last value.
            tag.stateTextView.setText("开始下载");
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            WareDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;

            // updateDownloading sets the downloading label, which the connecting label then
            // replaces.
            tag.updateDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes);
            tag.stateTextView.setText("正在连接");
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            WareDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;

            // The only ware callback that passes a speed, so rate text appears only during
            // progress.
            tag.updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes, task.getSpeed());
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            // Logged before the holder check, so errors are logged even when no row shows the
            // task.
            e.printStackTrace();
            ELog.e(e.getMessage());
            WareDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;

            // The error status has no case in initStateViews, so the previous text and icon stay;
            // only the counts, bar and colour change.
            tag.updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            WareDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;

            tag.updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes);
            tag.stateTextView.setText("已暂停");
        }

        @Override
        public void completed(BaseDownloadTask task) {
            WareDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;

            // The row is cleared here only when a matching holder was found; with none,
            // clearDownloadFinish is not called from this callback.
            tag.updateDownloaded(task.getLargeFileTotalBytes());
            clearDownloadFinish();
        }
    };

    private void startDownloadTask(CCDownloadViewHolder holder, TasksManagerModel model) {
        // Same order as startWareDownloadTask: the updater and task are registered first, then
        // start.
        Log.e(TAG, model.getName());
        BaseDownloadTask task = DownloadManager.getImpl().startDownload(model.getUrl(), model.getPath());
        DownloadManager.getImpl().addUpdater(taskDownloadListener);
        TasksManager.getImpl().addDownloadTask(task);
        TasksManager.getImpl().updateViewHolder(holder.getId(), holder);
        task.start();
    }

    private void initCCItem(CCDownloadViewHolder holder, TasksManagerModel model) {
        // A null model leaves the holder untouched, still showing its previous row. Otherwise the
        // holder is registered with TasksManager under the model id, and the task status picks how
        // the row is drawn.
        if (model != null) {
            holder.itemView.setTag(holder);
            if (model.getName().endsWith(".ccr")) {
                // split takes a regular expression, and index 0 keeps the text before the first
                // match, so "class1.ccr" shows as "class1".
                holder.titleTextView.setText(model.getName().split(".ccr")[0]);
            } else {
                holder.titleTextView.setText(model.getName());
            }
            holder.update(model.getId());
            TasksManager.getImpl().updateViewHolder(model.getId(), holder);
            // Installed before setChecked, as in initTalkItem, so the restored tick only reaches
            // this row's listener.
            holder.checkBoxDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int index = indexInRemoveList(LiveDownloadType.CCType, model.getId() + "");
                    if (isChecked) {
                        if (index == -1) {
                            mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.CCType, model.getId() + ""));
                        }
                    } else {
                        if (index != -1) {
                            mRemoveList.remove(index);
                        }
                    }
                }
            });
            if (indexInRemoveList(LiveDownloadType.CCType, model.getId() + "") != -1) {
                holder.checkBoxDel.setChecked(true);
            } else {
                holder.checkBoxDel.setChecked(false);
            }
            if (isShow) {
                holder.checkBoxDel.setVisibility(View.VISIBLE);
            } else {
                holder.checkBoxDel.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShow) {
                        holder.checkBoxDel.performClick();
                    } else {
                        // Pause or resume happens only for task status 10 with TasksManager ready,
                        // chosen from the download status. Task status 20 opens
                        // LocalReplayPlayActivity with the name, url and path. Any other task
                        // status does nothing.
                        final int viewId = model.getId();
                        final TasksManagerModel tasksModel = TasksManager.getImpl().getById(viewId);
                        if (tasksModel != null && tasksModel.getTaskStatus() == 10 && TasksManager.getImpl().isReady()) {
                            final int status = TasksManager.getImpl().getStatus(viewId, tasksModel.getPath());
                            switch (status) {
                                case FileDownloadStatus.pending:
                                case FileDownloadStatus.connected:
                                case FileDownloadStatus.progress:
                                case FileDownloadStatus.started:
                                    FileDownloader.getImpl().pause(viewId);
                                    break;
                                case FileDownloadStatus.paused:
                                case FileDownloadStatus.error:
                                    startDownloadTask(holder, tasksModel);
                                    break;
                            }
                        }
                        if (tasksModel != null && tasksModel.getTaskStatus() == 20) {
                            Intent intent = new Intent(mContext, LocalReplayPlayActivity.class);
                            intent.putExtra("fileName", tasksModel.getName());
                            intent.putExtra("url", tasksModel.getUrl());
                            intent.putExtra("path", tasksModel.getPath());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            final int taskStatus = model.getTaskStatus();
            // 18 and 21 are drawn at once. 20 and 10 need TasksManager to be ready, and when it is
            // not the row keeps its previous look.
            if (taskStatus == 18) {
                holder.updateUnZipStatus(18, model.getTotal());
            } else if (taskStatus == 21) {
                holder.updateUnZipStatus(21, model.getTotal());
            } else if (taskStatus == 20 && TasksManager.getImpl().isReady()) {
                holder.updateUnZipStatus(20, model.getTotal());
            } else if (taskStatus == 10 && TasksManager.getImpl().isReady()) {
                int status = TasksManager.getImpl().getStatus(model.getId(), model.getPath());
                if (status == FileDownloadStatus.INVALID_STATUS) {
                    // An unknown status starts the download from inside the bind and draws it at
                    // 0/0 with status 11, the downloading style.
                    startDownloadTask(holder, model);
                    status = 11;
                    holder.updateNotDownloaded(status, 0, 0);
                } else if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                    holder.updateDownloading(14, TasksManager.getImpl().getSoFar(model.getId())
                            , TasksManager.getImpl().getTotal(model.getId()));
                } else if (!new File(model.getPath()).exists()
                        && !new File(FileDownloadUtils.getTempPath(model.getPath())).exists()) {
                    // Neither the file nor its temp file exists, so the row shows the status 16
                    // text at 0/0.
                    holder.updateNotDownloaded(16, 0, 0);
                } else if (TasksManager.getImpl().isDownloaded(status)) {
                    holder.updateDownloaded(TasksManager.getImpl().getTotal(model.getId()));
                } else if (status == FileDownloadStatus.progress) {
                    // Attaches the shared updater if it is missing, so the running download's
                    // callbacks reach this row.
                    if (!DownloadManager.getImpl().isExist(taskDownloadListener)) {
                        DownloadManager.getImpl().addUpdater(taskDownloadListener);
                    }
                    holder.updateDownloading(14, TasksManager.getImpl().getSoFar(model.getId())
                            , TasksManager.getImpl().getTotal(model.getId()));
                } else {
                    holder.updateNotDownloaded(15, TasksManager.getImpl().getSoFar(model.getId())
                            , TasksManager.getImpl().getTotal(model.getId()));
                }
            }
        }
    }

    /**
     * Shared CC updater. Every callback compares holder id and task id, so a recycled holder shows
     * only the task it is bound to.
     */
    private DownloadManager.DownloadStatusUpdater taskDownloadListener = new DownloadManager.DownloadStatusUpdater() {

        private CCDownloadViewHolder checkCurrentHolder(BaseDownloadTask task) {
            // Unlike the ware version it checks the tag's class, so a null task or a tag of
            // another type yields null instead of an exception.
            CCDownloadViewHolder tag = task == null || !(task.getTag() instanceof CCDownloadViewHolder) ? null : (CCDownloadViewHolder) task.getTag();
            if (tag != null && tag.getId() != task.getId()) {
                tag = null;
            }
            return tag;
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            tag.updateDownloading(11, soFarBytes, totalBytes);
        }

        @Override
        public void started(BaseDownloadTask task) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // Started carries no counts, so the row shows zero sizes and an empty bar until the
            // next callback. 12 has no style case, so the plain downloading label stays.
            tag.updateDownloading(12, 0, 0);
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            //已经连接成功
            tag.updateDownloading(13, soFarBytes, totalBytes);
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // The only CC callback with a speed; the others leave the plain downloading label.
            tag.updateDownloading(14, soFarBytes, totalBytes, task.getSpeed());
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // Counts are dropped on error, and the row shows 0/0 with the status 16 text.
            tag.updateNotDownloaded(16, 0, 0);
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Object obj = task.getTag();
            // Tags that are not CC holders, or holders now showing another task, are ignored.
            if (obj instanceof CCDownloadViewHolder && ((CCDownloadViewHolder) obj).getId() == task.getId()) {
                CCDownloadViewHolder tag = (CCDownloadViewHolder) obj;
                tag.updateNotDownloaded(15, soFarBytes, totalBytes);
            }
        }

        @Override
        public void completed(BaseDownloadTask task) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // Shows the waiting-for-unzip text and removes the task from TasksManager. It then
            // applies 18, which has no style case and keeps that text. The row is cleared later by
            // onUnZipFinish, not here.
            tag.updateDownloaded(task.getLargeFileTotalBytes());
            TasksManager.getImpl().removeDownloadTask(task.getId());
            tag.updateUnZipStatus(18, task.getLargeFileTotalBytes());
        }

        @Override
        public void onUnZipFinish(final BaseDownloadTask task) {
            // The work is posted to the holder's view so it runs on the UI thread. The model is
            // reloaded by task id, 20 shows the play label, and clearDownloadFinish then drops CC
            // entries whose task status reads 20.
            final CCDownloadViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                Log.e(TAG, "onUnZipFinish 获取的 holder 为null");
            } else {
                holder.titleTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        TasksManagerModel model = TasksManager.getImpl().getById(task.getId());
                        if (model != null) {
                            holder.updateUnZipStatus(20, model.getTotal());
                            clearDownloadFinish();

                        }
                    }
                });
            }
        }

        @Override
        public void onUnZipError(final BaseDownloadTask task, String unzipPath) {
            // Same path as onUnZipFinish, but it shows 21 and clears nothing, so the row stays.
            final CCDownloadViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                Log.e(TAG, "onUnZipError 获取的 holder 为null");
            } else {
                holder.titleTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        TasksManagerModel model = TasksManager.getImpl().getById(task.getId());
                        if (model != null)
                            holder.updateUnZipStatus(21, model.getTotal());
                    }
                });
            }
        }
    };

    public void removeListener() {
        // Detaches the two shared updaters; nothing else in the adapter removes them. Per-row
        // observers registered with PlaybackDownloader and M3U8TaskManger are not removed here.
        DownloadManager.getImpl().removeUpdater(taskDownloadListener);
        WareDownloadManager.getImpl().removeUpdater(wareDownloadListener);
    }
}
