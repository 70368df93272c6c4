/*
 * Shows a RecyclerView of offline replay downloads that mixes two download backends. TalkFun items
 * go through PlaybackDownloader and a per-row PlayListHolder observer; every other item is treated
 * as a CC item and goes through TasksManager, DownloadManager and FileDownloader. The item type
 * ordinal picks the layout and holder. Binding draws the stored state and wires a click that
 * starts, pauses or opens the item. It also keeps the caller's mRemoveList in step with each row's
 * delete checkbox. CC progress arrives through one shared taskDownloadListener that maps download
 * events to numeric row statuses 11 to 21, which CCDownloadViewHolder turns into text, icons and a
 * progress bar.
 */
package com.GarriRa.TongKai.rn_bridge.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.GarriRa.TongKai.entity.LiveDownloadInfo;
import com.GarriRa.TongKai.entity.LiveDownloadType;
import com.GarriRa.TongKai.entity.LiveRemoveDownload;
import com.GarriRa.TongKai.net.NetMonitor;
import com.GarriRa.TongKai.util.DimensionUtils;
import com.bokecc.livemodule.activity.LocalReplayPlayActivity;
import com.bokecc.livemodule.download.DownloadManager;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.bokecc.livemodule.utils.TimeUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.talkfun.sdk.offline.PlaybackDownloader;
import com.talkfun.sdk.offline.http.DownLoadManager;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class LiveDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String TAG = "LiveDownloadAdapter";
    /**
     * Used to inflate rows, format byte sizes, show the network toast and start the local replay
     * activity.
     */
    Context mContext;
    /**
     * Held by reference from the constructor; a null list counts as zero items in getItemCount.
     */
    List<LiveDownloadInfo> mDownloadList;
    /**
     * Shared with the caller; holds one LiveRemoveDownload per checked row, keyed by type plus id,
     * and the checkbox listeners keep duplicates out.
     */
    List<LiveRemoveDownload> mRemoveList;
    /**
     * Whether delete checkboxes are visible; changed only through openEdit, and each bind reads
     * it.
     */
    private boolean isShow = false;
    /**
     * Icons are picked by index in generateStatus and setDownloadProgressViewStyle, so reordering
     * this array changes the icon of every state that uses it.
     */
    private int[] imgResArr = {
            R.mipmap.arrow_down_circle,
            R.mipmap.plus_pause,
            R.mipmap.dengdai,
            R.mipmap.tv_play,
            R.mipmap.refresh
    };
    /**
     * One listener shared by all CC rows. startDownloadTask registers it, and so does binding a
     * row in progress status when isExist reports it absent; removeListener detaches it. Each
     * callback looks up the visible row and converts the event into a status code for it.
     */
    private DownloadManager.DownloadStatusUpdater taskDownloadListener = new DownloadManager.DownloadStatusUpdater() {

        // View holders are recycled, so a tag can point at a holder that now shows another task. A
        // holder is used only when its id still equals the task id; otherwise, and when the task
        // has no row of this list as its tag, this returns null.
        private CCDownloadViewHolder checkCurrentHolder(BaseDownloadTask task) {
            CCDownloadViewHolder tag;
            if (task == null) {
                tag = null;
            } else {
                tag = task.getTag() instanceof CCDownloadViewHolder ? (CCDownloadViewHolder) task.getTag() : null;
                if (tag != null && tag.getId() != task.getId()) {
                    tag = null;
                }
            }
            return tag;
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            // A null tag means no row shows the task, so the event is dropped.
            if (null != tag) {
                tag.updateDownloading(11, soFarBytes, totalBytes); //等待
            }
        }

        @Override
        public void started(BaseDownloadTask task) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (null != tag) {
                // Sizes are passed as zero here, so the row shows 0% while the connection is made.
                tag.updateDownloading(12, 0, 0); //连接中...
            }
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (null != tag) {
                tag.updateDownloading(13, soFarBytes, totalBytes); //资源已连接
            }
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (null != tag) {
                // The task speed is passed on so updateDownloading can replace the plain status
                // label with a speed reading.
                tag.updateDownloading(14, soFarBytes, totalBytes, task.getSpeed()); //下载中
            }
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (null != tag) {
                // Sizes are zeroed, so a failed row shows 0% and the failure label that
                // parseStatus gives to code 16.
                tag.updateNotDownloaded(16, 0, 0);
            }
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (null != tag) {
                // Paused keeps the current byte counts, so the bar stays where the download
                // stopped.
                tag.updateNotDownloaded(15, soFarBytes, totalBytes);
            }
        }

        @Override
        public void completed(BaseDownloadTask task) {
            CCDownloadViewHolder tag = checkCurrentHolder(task);
            if (null != tag) {
                // The task is dropped from TasksManager between the two updates. Status 18 is then
                // applied last, so its label is the one left showing.
                tag.updateDownloaded(task.getLargeFileTotalBytes()); //下载完成  等待解压
                TasksManager.getImpl().removeDownloadTask(task.getId());
                tag.updateUnZipStatus(18, task.getLargeFileTotalBytes());//下载完成  等待解压
            }
        }

        @Override
        public void onUnZipFinish(BaseDownloadTask task) {
            final CCDownloadViewHolder  holder = checkCurrentHolder(task);//下载完成  解压完成
            if( holder == null ){
                Log.e( TAG , "onUnZipFinish 获取的 holder 为null" ) ;
                return ;
            }
            // Posting to a view of the row runs the update on the main thread whatever thread
            // delivers the unzip callback; the total is read from TasksManager only when the
            // runnable runs.
            holder.fileName.post(new Runnable() {
                public void run() {
                    TasksManagerModel model = TasksManager.getImpl().getById(task.getId()) ;
                    holder.updateUnZipStatus(20, model.getTotal());
                }
            });
        }

        @Override
        public void onUnZipError(BaseDownloadTask task, String message) {
            final CCDownloadViewHolder  holder = checkCurrentHolder(task);//下载完成  解压失败
            if( holder == null ){
                Log.e( TAG , "onUnZipError 获取的 holder 为null" ) ;
                return ;
            }
            holder.fileName.post(new Runnable() {
                public void run() {
                    TasksManagerModel model = TasksManager.getImpl().getById(task.getId()) ;
                    holder.updateUnZipStatus(21, model.getTotal());
                }
            });
        }
    };


    /**
     * Both lists are kept by reference, not copied, so caller edits and checkbox changes are
     * visible on both sides.
     */
    public LiveDownloadAdapter(Context context, List<LiveDownloadInfo> list, List<LiveRemoveDownload> removeList) {
        this.mContext = context;
        this.mDownloadList = list;
        this.mRemoveList = removeList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;
        // Only the TalkFun ordinal gets the TalkFun layout; every other type falls to the CC
        // layout and holder, which onBindViewHolder relies on when it casts.
        if (type == LiveDownloadType.TalkFunType.ordinal()) {
            View itemView = View.inflate(mContext, R.layout.item_live_down, null);
            holder = new TalkDownloadViewHolder(itemView);
        }else{
            View itemView = View.inflate(mContext, R.layout.item_download_single_line, null);
            holder = new CCDownloadViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The LiveDownloadType ordinal doubles as the view type, which onCreateViewHolder compares
        // against TalkFunType.
        return mDownloadList.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return mDownloadList == null ? 0 : mDownloadList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final LiveDownloadInfo liveDownloadInfo = mDownloadList.get(position);
        LiveDownloadType type = liveDownloadInfo.getType();
        // The casts hold because onCreateViewHolder built the holder from the same type ordinal.
        if( type == LiveDownloadType.TalkFunType ){
            initTalkItem( (TalkDownloadViewHolder) holder , liveDownloadInfo.getTalkFunDownloadInfo() ) ;
        }else{
            initCCItem( (CCDownloadViewHolder)holder , liveDownloadInfo.getCCDownloadInfo() ) ;
        }
    }

    /**
     * Binds a TalkFun row. A new observer is made on every bind, and the one the row had before
     * stops drawing on it. It is registered only while state is not 5 (shown as "play"), so
     * finished rows get no further updates.
     */
    private void initTalkItem(TalkDownloadViewHolder holder, final DownloadInfoMode downloadInfo) {
        // The recycled row's previous observer gets an empty id, so its onDownLoadInfoChange
        // ignores further events and stops drawing into views now owned by another item.
        if (holder.playListHolder != null) {
            holder.playListHolder.setId("");
        }
        PlayListHolder playListHolder = new PlayListHolder();
        holder.playListHolder = playListHolder;
        final String infoId = downloadInfo.id;
        playListHolder.setId(infoId);
        // A row in state 5 gets no observer, so it receives no more updates from
        // PlaybackDownloader.
        if (downloadInfo.state != 5) {
            PlaybackDownloader.getInstance().addDownLoadObserver(infoId, playListHolder);
        }
        Log.e( "test" , "talk Fun  name:" + downloadInfo.title + " id:" + downloadInfo.id + "  info: " + downloadInfo.infoId );
        holder.progressBar.setVisibility(View.VISIBLE);
        // Percent is finishSize / totalSize * 100, truncated; for example 30 of 120 bytes gives
        // 0.25 and a progress of 25.
        holder.progressBar.setProgress((int) (((downloadInfo.finishSize) * 1.0F / (downloadInfo.totalSize) * 1.0F) * 100));
        holder.tvTitle.setText(downloadInfo.title);
        holder.tvTotalSie.setText(DimensionUtils.formatBytes(downloadInfo.finishSize) + "/" + DimensionUtils.formatBytes(downloadInfo.totalSize));
        int percent = DimensionUtils.formatPercent(downloadInfo.finishSize, downloadInfo.totalSize);
        holder.tvPercent.setText(percent + "%");
        holder.tvDuration.setText(TimeUtil.displayHHMMSS(downloadInfo.duration));

        Bitmap thumbnail = PlaybackDownloader.getInstance().getThumbnailImage(downloadInfo.id, downloadInfo.thumbnailImageUrl);
        if (thumbnail != null) {
            holder.ivShringimage.setImageBitmap(thumbnail);
        }

        if (downloadInfo.state == 5) {
            Log.d("test", "id:" + downloadInfo.id + "下载完成");
        }

        // The observer keeps the row's views so later PlaybackDownloader events redraw the row
        // without a rebind.
        playListHolder.tvTotalSie = holder.tvTotalSie;
        playListHolder.tvPercent = holder.tvPercent;
        playListHolder.tvState = holder.tvState;
        playListHolder.imageState = holder.imageState;
        playListHolder.progressBar = holder.progressBar;
        holder.llImageState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the state of the DownloadInfoMode bound to this row. States 0, 2 and 4
                // start the download after a network check, 1 and 3 pause it, and 5 calls play.
                // Any other value does nothing.
                switch (downloadInfo.state) {
                    case 0:
                    case 2:
                    case 4:
                        startDownload(infoId);
                        break;
                    case 1:
                        pauseDownload(infoId);
                        break;
                    case 3:
                        pauseDownload(infoId);
                        break;
                    case 5:
                        play(downloadInfo);
                        break;
                    default:
                        break;
                }

            }
        });
        generateStatus(downloadInfo.state, holder.tvState, holder.imageState);
        // The listener is replaced before setChecked restores the stored state. Because of the pos
        // checks, that setChecked call neither adds a duplicate nor removes a missing entry.
        holder.checkBoxDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int pos = indexInRemoveList(LiveDownloadType.TalkFunType, infoId);
                if (isChecked) {
                    if (pos == -1) {
                        mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.TalkFunType, infoId));
                    }
                } else {
                    if (pos != -1) {
                        mRemoveList.remove(pos);
                    }
                }
            }
        });
        // Restores the checkbox from mRemoveList because the recycled view may still carry the
        // previous row's check.
        if (indexInRemoveList(LiveDownloadType.TalkFunType, infoId) != -1) {
            holder.checkBoxDel.setChecked(true);
        } else {
            holder.checkBoxDel.setChecked(false);
        }
        if (isShow) {
            holder.checkBoxDel.setVisibility(View.VISIBLE);
        } else {
            holder.checkBoxDel.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search on both type and id, returning the first match or -1 when there is none or the
     * list is null; CC ids are passed as decimal strings, so id 42 is looked up as "42".
     */
    private int indexInRemoveList(LiveDownloadType type , String infoId) {
        if (mRemoveList != null) {
            for (int i = 0; i < mRemoveList.size(); i++) {
                LiveRemoveDownload liveRemoveDownload = mRemoveList.get(i);
                if (liveRemoveDownload.getType() == type && infoId.equals(liveRemoveDownload.getTaskId())) {
                    return i;
                }
            }
        }
        return -1;
    }


    private void startDownload(String infoId) {
        // Without a network the user only gets a toast and PlaybackDownloader is not asked to
        // start.
        boolean networkAvailable = NetMonitor.isNetworkAvailable(mContext);
        if (!networkAvailable) {
            Toast.makeText(mContext, "网络不可用，请检查网络是否连接！", Toast.LENGTH_SHORT).show();
        } else {
            PlaybackDownloader.getInstance().startDownload(infoId);
        }
    }

    private void play(DownloadInfoMode downloadInfo) {

    }

    private void pauseDownload(String infoId) {
        PlaybackDownloader.getInstance().pauseDownload(infoId);
    }

    /**
     * A full rebind is needed because each row applies isShow to its checkbox only while binding.
     */
    public void openEdit(boolean isOpen) {
        isShow = isOpen;
        notifyDataSetChanged();
    }

    /**
     * Maps a TalkFun state 0 to 5 to a label and icon. State 2 reuses the download icon at index
     * 0, and states 4 and 5 share index 3. An unknown state gets empty text and resource -1. Both
     * binding and PlayListHolder call it.
     */
    public void generateStatus(int state, TextView tvState, ImageView imageView) {
        String str = "";
        int imgRes = -1;
        switch (state) {
            case 0:
                str = "开始下载";
                imgRes = imgResArr[0];
                break;
            case 1:
                str = "暂停下载";
                imgRes = imgResArr[1];
                break;
            case 2:
                str = "继续下载";
                imgRes = imgResArr[0];
                break;
            case 3:
                str = "等待队列";
                imgRes = imgResArr[2];
                break;
            case 4:
                str = "重新下载";
                imgRes = imgResArr[3];
                break;
            case 5:
                imgRes = imgResArr[3];
                str = "播放";
                break;
            default:
                break;
        }
        tvState.setText(str);
        imageView.setImageResource(imgRes);
    }

    private void startDownloadTask(CCDownloadViewHolder holder, TasksManagerModel model) {
        Log.e(TAG, model.getName()) ;
        // The task is created first, then the shared listener is registered and the task is
        // recorded in TasksManager with the holder linked to its id. start comes last, once all of
        // that is in place.
        BaseDownloadTask task = DownloadManager.getImpl().startDownload(model.getUrl(), model.getPath());
        DownloadManager.getImpl().addUpdater(taskDownloadListener);
        TasksManager.getImpl().addDownloadTask(task);
        TasksManager.getImpl().updateViewHolder(holder.getId(), holder);
        task.start();
    }

    private void initCCItem(final CCDownloadViewHolder holder, final TasksManagerModel model) {
        // A null model returns before any view, listener or id is touched.
        if( model == null ){
            return ;
        }
        holder.itemView.setTag(holder);

        // A name ending in .ccr is shown without the extension, so "lesson.ccr" shows as "lesson".
        if (model.getName().endsWith(".ccr")) {
            String[] split = model.getName().split(".ccr");
            holder.fileName.setText(split[0]);
        } else {
            holder.fileName.setText(model.getName());
        }
        Log.e( "test" , "ccccc  name:" + model.getName() + "  id: " + model.getId() );
        // The holder id must match the task id, because checkCurrentHolder drops callbacks whose
        // tag holder has a different id.
        holder.setId(model.getId());

        // Links the model id to this holder in TasksManager, replacing whatever holder was linked
        // to that id before.
        TasksManager.getImpl().updateViewHolder(model.getId(), holder);
        holder.ivIcon.setImageResource(R.mipmap.cc_default);
        holder.checkBoxDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // CC ids are stored as strings in mRemoveList, so the int id is turned into text
                // for both lookup and insert.
                int pos = indexInRemoveList( LiveDownloadType.CCType , model.getId() + "" ) ;
                if (isChecked) {
                    if (  pos == -1) {
                        mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.CCType, model.getId() + ""));
                    }
                } else {
                    if ( pos != -1 ) {
                        mRemoveList.remove(pos);
                    }
                }
            }
        });
        if( indexInRemoveList( LiveDownloadType.CCType, model.getId() + "") != -1  ){
            holder.checkBoxDel.setChecked(true);
        }else{
            holder.checkBoxDel.setChecked(false);
        }
        if ( isShow ){
            holder.checkBoxDel.setVisibility( View.VISIBLE );
        }else{
            holder.checkBoxDel.setVisibility( View.GONE );
        }
        holder.llImageState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = model.getId() ;
                // The model is fetched again by id when clicked, so the decision uses the status
                // TasksManager holds now, not the one seen at bind time.
                TasksManagerModel storedModel = TasksManager.getImpl().getById( id );
                // Only status 10 rows react to download clicks, and only once TasksManager is
                // ready. A paused or failed task is started; a pending, connected, progressing or
                // started one is paused by id.
                if (storedModel.getTaskStatus() == 10 && TasksManager.getImpl().isReady()) {
                    // FileDownloader status for this id and path; statuses not listed below fall
                    // through with no action.
                    int status = TasksManager.getImpl().getStatus(id, storedModel.getPath() );
                    switch (status) {
                        case FileDownloadStatus.paused:
                        case FileDownloadStatus.error:{
                            startDownloadTask(holder, storedModel);
                            break;
                        }
                        case FileDownloadStatus.pending:
                        case FileDownloadStatus.connected:
                        case FileDownloadStatus.progress:
                        case FileDownloadStatus.started: {
                            FileDownloader.getImpl().pause( id );
                            break;
                        }
                    }
                }
                // Status 20 is the unzip-finished state, and the local player receives the name,
                // url and path as extras; status 10 and status 20 cannot both hold, so at most one
                // branch acts.
                if( storedModel.getTaskStatus() == 20 ){
                    // 已经下载完成 ， 播放本地视频
                    Intent toLocalReplay = new Intent( mContext , LocalReplayPlayActivity.class ) ;
                    toLocalReplay.putExtra( "fileName" , storedModel.getName() ) ;
                    toLocalReplay.putExtra( "url" , storedModel.getUrl() ) ;
                    toLocalReplay.putExtra( "path" , storedModel.getPath() ) ;
                    mContext.startActivity( toLocalReplay );
                }
            }
        });
        //获取任务状态
        int status = model.getTaskStatus();
        // Statuses 18 and 21 are drawn straight from the stored model. Statuses 20 and 10 are
        // drawn only once TasksManager is ready, and any other combination makes no update call
        // here.
        if (status == 18) {
            //等待解压
            holder.updateUnZipStatus(18, model.getTotal());
        } else if (status == 21) {
            //解压失败
            holder.updateUnZipStatus(21, model.getTotal());
        } else if (status == 20 && TasksManager.getImpl().isReady() ) {
            //解压完成
            holder.updateUnZipStatus(20, model.getTotal());
        } else if (status == 10 && TasksManager.getImpl().isReady()) {
            //未下载
            //获取状态
            status = TasksManager.getImpl().getStatus(model.getId(), model.getPath());
            // INVALID_STATUS means the task never started, so it is started automatically and the
            // row is shown as 11 (waiting).
            if (status == FileDownloadStatus.INVALID_STATUS) {
                // 任务未开始， 自动开始下载
                startDownloadTask(holder, model);
                // The row shows 11 (waiting) with zero sizes until the listener reports the first
                // event.
                status = 11 ;
                holder.updateNotDownloaded( status, 0, 0 );
            } else if (status == FileDownloadStatus.pending
                    || status == FileDownloadStatus.started
                    || status == FileDownloadStatus.connected) {
                //下载中
                holder.updateDownloading(14, TasksManager.getImpl().getSoFar(model.getId()),
                        TasksManager.getImpl().getTotal(model.getId()));
            } else {
                // Neither the final file nor FileDownloader's temp file exists on disk, so the row
                // shows as failed (16) with zero sizes.
                if (!new File(model.getPath()).exists() &&
                        !new File(FileDownloadUtils.getTempPath(model.getPath())).exists()) {
                    holder.updateNotDownloaded(16, 0, 0);
                } else if (TasksManager.getImpl()
                        .isDownloaded(status)) {
                    // A finished download shows its total as both done and total bytes.
                    holder.updateDownloaded(TasksManager.getImpl().getTotal(model.getId()));
                } else if (status == FileDownloadStatus.progress) {
                    // A task already in progress when the row is bound, for example after the
                    // adapter is rebuilt, needs the shared listener registered; isExist keeps it
                    // from being added twice.
                    if( !DownloadManager.getImpl().isExist( taskDownloadListener) ) {
                        DownloadManager.getImpl().addUpdater(taskDownloadListener);
                    }

                    holder.updateDownloading(14,
                            TasksManager.getImpl().getSoFar(model.getId()),
                            TasksManager.getImpl().getTotal(model.getId()));
                } else {
                    // Any remaining status is shown as paused (15) with the sizes TasksManager
                    // reports.
                    holder.updateNotDownloaded(15,
                            TasksManager.getImpl().getSoFar(model.getId()),
                            TasksManager.getImpl().getTotal(model.getId()));
                }
            }
        }

    }




    /**
     * Its views are filled by the generated ButterKnife binding in the constructor, and
     * playListHolder is the observer currently drawing on this row.
     */
    class TalkDownloadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageState)
        ImageView imageState;
        @BindView(R.id.llImageState)
        View llImageState;
        @BindView(R.id.tvState)
        TextView tvState;
        @BindView(R.id.tv_playback_title)
        TextView tvTitle;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.tv_percent)
        TextView tvPercent;
        @BindView(R.id.tv_totalSie)
        TextView tvTotalSie;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.cb_delete)
        CheckBox checkBoxDel;
        @BindView(R.id.iv_shringimage)
        ImageView ivShringimage;
        PlayListHolder playListHolder;
        private TalkDownloadViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }
    }


    /**
     * After this, CC rows get no download callbacks until startDownloadTask or a bind of a row in
     * progress registers the listener again.
     */
    public void removeListener(){
        DownloadManager.getImpl().removeUpdater( taskDownloadListener );
    }

    /**
     * Views are looked up directly with findViewById; id holds the task id this row currently
     * shows, which checkCurrentHolder compares against incoming tasks.
     */
    public class CCDownloadViewHolder extends RecyclerView.ViewHolder {
        private TextView fileName;
        private TextView downloadTv;
        private TextView tvPercent;
        private ProgressBar downloadPb;
        private ImageView downloadIcon;
        private TextView tvState;
        private TextView downloadSpeedTv;
        private int id;
        private ImageView ivIcon;
        private CheckBox checkBoxDel;
        private View llImageState;
        void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        CCDownloadViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.id_file_name);
            downloadTv = itemView.findViewById(R.id.id_download_progress_numberic);
            tvPercent = itemView.findViewById(R.id.tv_percent);
            downloadPb = itemView.findViewById(R.id.id_download_progressbar);
            downloadIcon = itemView.findViewById(R.id.id_download_icon);
            tvState = itemView.findViewById(R.id.tvState);
            downloadSpeedTv = itemView.findViewById(R.id.id_download_speed);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            checkBoxDel = itemView.findViewById(R.id.cb_delete);
            llImageState = itemView.findViewById(R.id.llImageState);


        }

        /**
         * Percent starts as a fraction and stays 0 when total is not positive; for example 512 of
         * 2048 bytes gives 0.25, shown as "25%" with the bar at 25 of 100.
         */
        void updateNotDownloaded(int status, long sofar, long total) {
            setDownloadProgressViewStyle(status);
            String parseStatus = parseStatus(status);
            downloadSpeedTv.setText(parseStatus);

            float percent = 0L;
            if (total > 0) {
                percent = sofar * 1.0F / total;
            }

            if (status >= 17) {
                percent = 100F;
            }
            String str = Formatter.formatFileSize(mContext, sofar) + "/" + Formatter.formatFileSize(mContext, total);
            downloadTv.setText(str);
            tvPercent.setText((int) (percent * 100) + "%");
            downloadPb.setMax(100);
            downloadPb.setProgress(((int) (percent * 100)));
        }

        void updateDownloading(int status, long sofar, long total) {
            updateDownloading(status, sofar, total, 0);
        }
        /**
         * A non-zero speed replaces the status label with the speed text, for example speed 300
         * gives "下载中 300kB/S". A zero speed, as the three-argument overload passes, keeps the
         * parseStatus label.
         */
        void updateDownloading(int status, long sofar, long total, int speed) {
            setDownloadProgressViewStyle(status);
            String parseStatus = parseStatus(status);
            if (speed != 0) {
                parseStatus = String.format(Locale.CHINA, "下载中 %dkB/S", speed);
            }
            downloadSpeedTv.setText(parseStatus);

            float percent = 0L;
            if (total > 0) {
                percent = sofar * 1.0F / total;
            }

            if (status >= 17) {
                percent = 100F;
            }
            String str = Formatter.formatFileSize(mContext, sofar) + "/" + Formatter.formatFileSize(mContext, total);
            downloadTv.setText(str);
            tvPercent.setText((int) (percent * 100) + "%");
            downloadPb.setMax(100);
            downloadPb.setProgress(((int) (percent * 100)));
        }

        /**
         * Style code 18 has no case in setDownloadProgressViewStyle, so the icon and button text
         * keep their previous values while sizes show total/total at 100%.
         */
        void updateDownloaded(long total) {
            setDownloadProgressViewStyle(18);
            String str = Formatter.formatFileSize(mContext, total) + "/" + Formatter.formatFileSize(mContext, total);
            downloadTv.setText(str);
            tvPercent.setText("100%");
            downloadPb.setMax(100);
            downloadPb.setProgress(100);
            downloadSpeedTv.setText("下载完成  等待解压");
        }

        //解压过程状态
        void updateUnZipStatus(int fileStatus, long total) {
            // Like updateDownloaded, this always shows 100% and total/total. Only status 20 also
            // changes the icon and button text, to play.
            String parseStatus = parseStatus(fileStatus);
            downloadSpeedTv.setText(parseStatus);
            setDownloadProgressViewStyle(fileStatus);
            String str = Formatter.formatFileSize(mContext, total) + "/" + Formatter.formatFileSize(mContext, total);
            downloadTv.setText(str);
            tvPercent.setText("100%");
            downloadPb.setMax(100);
            downloadPb.setProgress(100);
        }

        /**
         * Any code not listed, including 16 which error passes, gets the default failure label.
         */
        private String parseStatus(int status) {
            String str = "下载失败";
            switch (status) {
                case 11:
                    str = "等待中";
                    break;
                case 12:
                    str = "连接中";
                    break;
                case 13:
                    str = "资源已连接";
                    break;
                case 14:
                    str = "下载中";
                    break;
                case 15:
                    str = "已暂停";
                    break;
                case 17:
                    str = "已完成";
                    break;
                case 18:
                    str = "下载完成  等待解压";
                    break;
                case 19:
                    str = "下载完成  处理中";
                    break;
                case 20:
                    str = "下载完成  解压完成";
                    break;
                case 21:
                    str = "下载完成  解压失败";
                    break;
            }
            return str;
        }

        /**
         * Codes 11 and 14 show the pause icon, 15 the download icon, 20 the play icon and 16 the
         * refresh icon; any other code leaves the icon and text as they were.
         */
        private void setDownloadProgressViewStyle(int status) {

            switch (status) {
                case 11:
                case 14:
                    downloadIcon.setImageResource(imgResArr[1]);
                    tvState.setText("暂停");
                    break;
                case 15:
                    downloadIcon.setImageResource(imgResArr[0]);
                    tvState.setText("开始下载");
                    break;
                case 20:
                    downloadIcon.setImageResource(imgResArr[3]);
                    tvState.setText("播放");
                    break;
                case 16 :
                    downloadIcon.setImageResource(imgResArr[4]);
                    tvState.setText("下载出错");

            }
        }
    }

    // 设置 点播观察者
    class PlayListHolder implements DownLoadManager.DownLoadObserver {

        /**
         * Views of the row this observer draws on; initTalkItem copies them from the
         * TalkDownloadViewHolder after creating the observer.
         */
        TextView tvState;
        ImageView imageState;
        TextView tvTotalSie;
        TextView tvPercent;
        ProgressBar progressBar;
        /**
         * Empty means this observer has been detached from its row; events are applied only when
         * their id equals this value.
         */
        String id = "";

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public void onDownLoadInfoChange(DownloadInfoMode downloadInfo) {
            // Events for other ids, or for an observer whose id was cleared, are ignored.
            if (downloadInfo.id.equals(id)) {
                Log.d("test", "id:" + downloadInfo.id + ",totalSize:" + downloadInfo.totalSize + ",finishSize:" + downloadInfo.finishSize + ",state:" + downloadInfo.state);
                // finishSize is clamped to totalSize on the passed object, so progress tops out at
                // 100; for example 130 of 120 bytes becomes 120 of 120 and shows 100%.
                if (downloadInfo.finishSize >= downloadInfo.totalSize) {
                    downloadInfo.finishSize = downloadInfo.totalSize;
                }
                generateStatus(downloadInfo.state, tvState, imageState);
                progressBar.setProgress((int) (((downloadInfo.finishSize) * 1.0F / (downloadInfo.totalSize) * 1.0F) * 100));
                tvTotalSie.setText(DimensionUtils.formatBytes(downloadInfo.finishSize) + "/" + DimensionUtils.formatBytes(downloadInfo.totalSize));
                int percent = DimensionUtils.formatPercent(downloadInfo.finishSize, downloadInfo.totalSize);
                tvPercent.setText(percent + "%");
            }
        }
    }


}
