/*
 * Shows the unfinished downloads from four sources (PlaybackDownloader, TasksManager,
 * WareTaskManger and the m3u8 records from DownLoadInfoDaoUtils), merged into allList and drawn by
 * DownloadingAdapter. postNotifyDataChanged rebuilds that list inside an Observable composed with
 * RxSchedulersUtils, swaps it into allList in the subscriber, and on its first success sets the
 * pause/start-all button from isStartDownloading. Edit mode lets the user pick rows into
 * mRemoveList, which the adapter shares; deleteAsy removes them from their managers and rebuilds
 * the list the same way. Leaving the page runs clearListener, which nulls the adapter, so
 * callbacks that can arrive later check it for null.
 */
package com.GarriRa.TongKai.download;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseAutoActivity;
import com.GarriRa.TongKai.courseware.WareDownloadManager;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.db.LiveDaoUtils;
import com.GarriRa.TongKai.download.adapter.DownloadingAdapter;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.LiveDownloadInfo;
import com.GarriRa.TongKai.entity.LiveDownloadType;
import com.GarriRa.TongKai.entity.LiveRemoveDownload;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8DownloadTask;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8TaskManger;
import com.GarriRa.TongKai.util.DialogManger;
import com.GarriRa.TongKai.util.ReMainUtils;
import com.bokecc.livemodule.download.DownloadManager;
import com.bokecc.livemodule.download.DownloadView;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.talkfun.sdk.offline.PlaybackDownloader;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements DownloadView, whose postNotifyDataChanged rebuilds the list; initView hands
 * TasksManager a WeakReference to this view.
 */
public class DownloadingActivity extends BaseAutoActivity implements DownloadView {

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    @BindView(R.id.stateImageView)
    ImageView stateImageView;

    @BindView(R.id.stateTextView)
    TextView stateTextView;

    @BindView(R.id.tvRemain)
    TextView tvRemain;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvClose)
    TextView tvClose;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.emptyIv)
    ImageView emptyIv;

    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;

    @BindView(R.id.stateLayout)
    View showStateLayout;

    @BindView(R.id.llBottom)
    View llBottom;

    @BindView(R.id.llEmpty)
    View llEmpty;

    /**
     * Set to null by clearListener, so any code that can run after the page is left must check it
     * before use.
     */
    DownloadingAdapter adapter;

    /**
     * The adapter holds this same instance, so refreshes clear and refill it in place rather than
     * assign a new list; assigning would leave the adapter drawing the old one.
     */
    private List<LiveDownloadInfo> allList = new ArrayList<>();
    /**
     * Selected rows, also held by the adapter. Each entry keeps the type and a task id string; CC
     * and ware ids are stored with String.valueOf and read back with Integer.parseInt in
     * deleteAsy.
     */
    private List<LiveRemoveDownload> mRemoveList = new ArrayList<>();

    /**
     * Toggled only by openEdit; drives the title button text, the bottom bar and the adapter's
     * edit mode.
     */
    private boolean isOpenEdit;

    /**
     * What the state button reflects: true means downloads are treated as running and the button
     * offers "pause all".
     */
    private boolean startAll = false;

    /**
     * Set to true by the init* scans when any source reports a running task; nothing in this class
     * sets it back to false.
     */
    private boolean isStartDownloading =false;

    /**
     * Makes initStartOrStop run only after the first successful refresh, so later refreshes don't
     * overwrite a state the user toggled.
     */
    private boolean isFirst = false;

    /** 是否正在删除 */
    private boolean isDel;
    /**
     * Views must be bound before initView uses them; the data load then starts from
     * postNotifyDataChanged.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading);
        ButterKnife.bind(this);
        tvEmpty.setText(getResources().getText(R.string.noDownloadTip));
        emptyIv.setImageResource(R.mipmap.empty_download);
        initView();
        postNotifyDataChanged();
    }

    private void initView() {
        tvTitle.setText("缓存列表");
        // The adapter gets both shared lists, so changes made here to allList or mRemoveList show
        // after a notify call.
        adapter = new DownloadingAdapter(this, allList, mRemoveList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnFinishItemListener(new DownloadingAdapter.OnFinishItemListener() {
            @Override
            public void onFinishItemClick() {
                // When the adapter reports a finished item, the state bar and the empty view swap
                // by list size: with 0 rows the bar is hidden and the empty view shown.
                showStateLayout.setVisibility(allList.size()> 0 ? View.VISIBLE : View.GONE);
                llEmpty.setVisibility(allList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        TasksManager.getImpl().onCreate(new WeakReference<>(this));
    }

    @OnClick({R.id.stateLayout, R.id.llGoBack, R.id.tvClose, R.id.buttonSelectAll, R.id.buttonDelete})
    @Instrumented
    public void onClick(View view){
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.stateLayout: //暂停/开始全部
                // The flag is set before startOrStopAll and cleared at its end, so a click that
                // arrives while it is set is ignored.
                if(!startOrStopAllAction){
                    startOrStopAllAction = true;
                    startOrStopAll();
                }
                break;
            case R.id.llGoBack: //返回
                // Same path as the back key: observers and adapter listeners are dropped before
                // finish.
                clearListener();
                finish();
                break;
            case R.id.tvClose:// 编辑
                openEdit();
                break;
            case R.id.buttonSelectAll://全选/全不选
                select();
                break;
            case R.id.buttonDelete: //删除
                deleteAll();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReMainUtils.getInstance().initReMianTextViewData(tvRemain, this);
    }

    private void  initStartOrStop(){
        // Copies what the first scan found, so the button matches the real download state on
        // entry.
        startAll = isStartDownloading;
        setStartState();
    }

    private void setStartState(){
        stateTextView.setText(startAll ? "全部暂停" : "全部开始");
        stateImageView.setImageResource(startAll ? R.mipmap.pause_new : R.mipmap.start_new);
    }

    private boolean startOrStopAllAction = false;
    private void startOrStopAll(){
        // The flag flips first, so the label shows the next action: false becomes true, the text
        // reads "全部暂停" and the start branch runs.
        startAll = !startAll;
        setStartState();
        if(startAll){
            Log.e("test","添加所有的任务");
            // TalkFun downloads are restarted by PlaybackDownloader as a whole; the loop below
            // skips TalkFun rows and restarts the CC, ware and m3u8 rows one by one.
            PlaybackDownloader.getInstance().startAllDownLoad();

            for(LiveDownloadInfo info : allList){
                if(info.getType() == LiveDownloadType.CCType){
                    TasksManagerModel model = info.getCCDownloadInfo();
                    // Each CC row gets a new task that is registered with TasksManager before
                    // start, and each ware row likewise with WareTaskManger.
                    BaseDownloadTask task = DownloadManager.getImpl().startDownload(model.getUrl(), model.getPath());
                    TasksManager.getImpl().addDownloadTask(task);
                    task.start();
                }else if(info.getType() == LiveDownloadType.WareType){
                    CourseWareModel model = info.getWareModel();
                    BaseDownloadTask task = WareDownloadManager.getImpl().startDownload(model.getUrl(), model.getPath());
                    WareTaskManger.getImpl().addTaskForViewHolder(task);
                    task.start();
                }else if(info.getType() == LiveDownloadType.BroadcastingVideoType){
                    M3U8DownloadTask.getInstance().startDownload(info.getBroadcastVideoModel());
                }
            }
            // Rows rebind so their status views pick up the new tasks.
            adapter.notifyDataSetChanged();
        }else{
            Log.e("test","暂停所有的任务");
            PlaybackDownloader.getInstance().pauseAllDownload();
            // CC and ware tasks are FileDownloader BaseDownloadTask objects, so this single
            // pauseAll covers both kinds.
            FileDownloader.getImpl().pauseAll();
            M3U8TaskManger.getImpl().stopAllTask();
        }
        // Cleared on both branches, which lets the next click through.
        startOrStopAllAction = false;
    }

    /** 清空所有选中 */
    private void clearAll(){
        mRemoveList.clear();
        adapter.notifyDataSetChanged();
    }

    /** 选中所有任务 */
    private void selectAll(){
        mRemoveList.clear();
        if(allList != null){
            // The loop walks backward and removes nothing, so the only effect of the direction is
            // that mRemoveList ends up in reverse row order.
            for (int i = allList.size() - 1; i >= 0; i--){
                LiveDownloadInfo info = allList.get(i);
                if(info.getType() == LiveDownloadType.TalkFunType){
                    // Each type supplies its own id form: the TalkFun id string, the CC and ware
                    // int ids as strings, and the m3u8 lessonId.
                    mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.TalkFunType , info.getTalkFunDownloadInfo().id));
                }else if(info.getType() == LiveDownloadType.CCType){
                    mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.CCType, String.valueOf(info.getCCDownloadInfo().getId())));
                }else if(info.getType() == LiveDownloadType.WareType){
                    mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.WareType ,String.valueOf(info.getWareModel().getId())));
                }else if(info.getType() == LiveDownloadType.BroadcastingVideoType){
                    mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.BroadcastingVideoType ,info.getBroadcastVideoModel().lessonId));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 编辑 */
    public void openEdit(){
        // One toggle serves both entering and leaving edit mode, so callers that leave edit mode
        // must be sure it is currently on.
        isOpenEdit = !isOpenEdit;
        tvClose.setText(isOpenEdit ? "取消":"编辑");
        llBottom.setVisibility(isOpenEdit ? View.VISIBLE : View.GONE);
        adapter.openEdit(isOpenEdit);
        // The state bar is hidden while editing and comes back only if rows remain.
        if(isOpenEdit){
            showStateLayout.setVisibility(View.GONE);
        }else {
            showStateLayout.setVisibility(allList.size()> 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** 删除选中 */
    private void deleteAll(){
        // With nothing selected only a toast is shown and no dialog opens.
        if(mRemoveList != null  && mRemoveList.size() == 0){
            Toast toast = Toast.makeText(this, "请选中视频", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }else{
            // Cancel leaves edit mode through the openEdit toggle; confirm starts deleteAsy.
            DialogManger.getInstance().showM3u8DeleteDialog(this, mRemoveList.size(), new OnSureListener() {
                @Override
                public void cancel() {
                    openEdit();
                }

                @Override
                public void delete() {
                    deleteAsy();
                }
            });
        }
    }
    /** 异步删除 */
    private void deleteAsy() {
        // isDel stays true until a subscriber callback clears it, so a second delete cannot start
        // while one is running.
        if(isDel){
            Toast toast = Toast.makeText(this, "正在删除", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }else{
            isDel = true;
            // The delete button sits in llBottom, which is shown only in edit mode, so this toggle
            // closes edit mode.
            openEdit();
            Observable.create(new ObservableOnSubscribe<List<LiveDownloadInfo>>() {
                @Override
                public void subscribe(ObservableEmitter<List<LiveDownloadInfo>> observableEmitter) throws Exception {
                    // Each selected entry is removed through the manager that owns its type.
                    for(int i = 0; i < mRemoveList.size(); i++){
                        LiveRemoveDownload info = mRemoveList.get(i);
                        if(info.getType() == LiveDownloadType.TalkFunType){
                            PlaybackDownloader.getInstance().deleteDownload(info.getTaskId());
                            PlaybackDownloader.getInstance().removeObserver(info.getTaskId());
                        }else if(info.getType() == LiveDownloadType.CCType){
                            // The id was stored with String.valueOf in selectAll, so parsing it
                            // back gives the int task id.
                            int  taskId = Integer.parseInt(info.getTaskId());
                            TasksManagerModel model = TasksManager.getImpl().getById(taskId);
                            // 18：正在解压
                            if(model != null && model.getTaskStatus() != 18){
                                TasksManager.getImpl().removeTask(taskId);
                                LiveDaoUtils.getInstance().deleteByCCId(taskId);
                            }else if(model != null && model.getTaskStatus() == 18){
                                toast(model.getName() +" 正在解压，请等解压完成，再删除");
                            }
                        }else if(info.getType() == LiveDownloadType.WareType){
                            int  taskId = Integer.parseInt(info.getTaskId());
                            CourseWareModel wareModel = WareTaskManger.getImpl().getById(taskId);
                            WareTaskManger.getImpl().removeTask(wareModel.getId());
                        }else if (info.getType() == LiveDownloadType.BroadcastingVideoType) {
                            String lessonId = info.getTaskId();
                            M3U8TaskManger.getImpl().removeTask(lessonId);
                        }
                    }
                    // The list is rebuilt from the managers after removal, with CC rows first,
                    // whereas postNotifyDataChanged puts TalkFun rows first, so row order can
                    // change after a delete.
                    List<LiveDownloadInfo> list = new ArrayList<>();
                    list.addAll(initCC());
                    list.addAll(initTalkFunData());
                    list.addAll(initWare());
                    list.addAll(initBroadcaseVideo());
                    observableEmitter.onNext(list);
                    observableEmitter.onComplete();
                }
            })
                    .compose(RxSchedulersUtils.<List<LiveDownloadInfo> >applySchedulers(this))
                    .subscribe(new RxSubscriber<List<LiveDownloadInfo>>() {
                        @Override
                        public void _onNext(List<LiveDownloadInfo> liveDownloadInfoList) {
                            // Success resets the selection, the select-all label and isDel before
                            // the new rows are swapped in.
                            mRemoveList.clear();
                            isSelectAll = false;
                            buttonSelectAll.setText("全部选中");
                            isDel = false;
                            Toast toast = Toast.makeText(DownloadingActivity.this, "删除成功", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            allList.clear();
                            allList.addAll(liveDownloadInfoList);
                            // The adapter is null after clearListener, when the user left the
                            // page while the delete ran.
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                            showStateLayout.setVisibility(liveDownloadInfoList.size()> 0 ? View.VISIBLE : View.GONE);
                            llEmpty.setVisibility(liveDownloadInfoList.size() > 0 ? View.GONE : View.VISIBLE);
                            // tvRemain is refreshed with the same call onResume makes.
                            ReMainUtils.getInstance().initReMianTextViewData(tvRemain, DownloadingActivity.this);
                        }

                        @Override
                        public void _onError(String msg, boolean isNetError) {
                            // On failure the selection and isDel are reset but allList keeps its
                            // old rows, so rows may still show with nothing selected.
                            mRemoveList.clear();
                            isSelectAll = false;
                            buttonSelectAll.setText("全部选中");
                            isDel = false;
                            Toast toast = Toast.makeText(DownloadingActivity.this, "删除失败,请稍后重试", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    });
        }
    }

    /** 全选/全不选 */
    boolean isSelectAll = false;
    private void select(){
        // Flip first: true selects every row and the button then offers "全取消"; false clears the
        // selection.
        isSelectAll = !isSelectAll;
        buttonSelectAll.setText(isSelectAll ? "全取消" : "全部选中");
        if(isSelectAll){
            selectAll();
        }else{
            clearAll();
        }
    }

    @Override
    public void postNotifyDataChanged() {
        // Runs on create and whenever it is called through DownloadView; each call rebuilds the
        // whole list from all four sources.
        Observable.create(new ObservableOnSubscribe<List<LiveDownloadInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LiveDownloadInfo>> observableEmitter) throws Exception {
                List<LiveDownloadInfo> list = new ArrayList<>();
                list.addAll(initTalkFunData());
                list.addAll(initCC());
                list.addAll(initWare());
                list.addAll(initBroadcaseVideo());
                observableEmitter.onNext(list);
                observableEmitter.onComplete();
            }
        })
                .compose(RxSchedulersUtils.<List<LiveDownloadInfo> >applySchedulers(this))
                .subscribe(new RxSubscriber<List<LiveDownloadInfo>>() {
                    @Override
                    public void _onNext(List<LiveDownloadInfo> liveDownloadInfoList) {
                        // Replaces the contents in place; the adapter may already be null if the
                        // page was left, hence the check.
                        allList.clear();
                        allList.addAll(liveDownloadInfoList);
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                        showStateLayout.setVisibility(liveDownloadInfoList.size()> 0 ? View.VISIBLE : View.GONE);
                        llEmpty.setVisibility(liveDownloadInfoList.size() > 0 ? View.GONE : View.VISIBLE);
                        // Only the first successful load sets the button from isStartDownloading.
                        if(!isFirst){
                            isFirst = true;
                            initStartOrStop();
                        }
                    }
                    @Override
                    public void _onError(String msg, boolean isNetError) {
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearListener();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The back paths have cleared already (the adapter is null then); a rotation or the
        // system has not.
        if(adapter != null){
            clearListener();
        }
    }

    /**
     * This detaches the activity from the TalkFun and m3u8 observers and from the adapter's
     * listeners. It is called on both back paths before finish(), and when the activity is
     * destroyed some other way.
     */
    private void clearListener(){
        // Removes every TalkFun and m3u8 observer.
        PlaybackDownloader.getInstance().removeAllObserver();
        M3U8TaskManger.getImpl().removeAllDownloadObserver();
        if(adapter != null){
            adapter.removeListener();
        }
        // A null adapter is the signal that onDestroy and the subscribers use to tell that the
        // page has been left.
        adapter = null;
        Log.e("test","退出 下载中页面。。。。。");
    }

    /** 未下载完成的 TalkFun 视频 */
    private List<LiveDownloadInfo> initTalkFunData(){
        // A null list from PlaybackDownloader yields an empty result.
        List<DownloadInfoMode> infoList = PlaybackDownloader.getInstance().getDownloadList();
        List<LiveDownloadInfo> result = new ArrayList<>();
        if(infoList != null){
            for (DownloadInfoMode talkFunDownloadInfo : infoList) {
                // 未完成的
                if (talkFunDownloadInfo.state != 5) {
                    result.add(new LiveDownloadInfo(LiveDownloadType.TalkFunType, talkFunDownloadInfo, null));
                }
                // Any entry in state 1 sets the flag, whether or not it was kept as a row.
                if(!isStartDownloading && talkFunDownloadInfo.state == 1){
                    isStartDownloading = true;
                }
            }
        }
        return result;
    }

    /** 未下载完成的cc 视频下载的 */
    private List<LiveDownloadInfo> initCC(){
        List<TasksManagerModel> modelList = TasksManager.getImpl().getTask();
        List<LiveDownloadInfo> result = new ArrayList<>();
        if(modelList != null){
            for(TasksManagerModel model : modelList){
                // 20：已完成
                if(model.getTaskStatus() != 20 ){
                    result.add(new LiveDownloadInfo(LiveDownloadType.CCType ,null, model));
                }

                // getStatus is asked only while the flag is false; once any task is found running,
                // later tasks skip the check.
                if(!isStartDownloading){
                    int  status = TasksManager.getImpl().getStatus(model.getId(), model.getPath());
                    if(status == FileDownloadStatus.started || status == FileDownloadStatus.connected
                            || status == FileDownloadStatus.progress || status == FileDownloadStatus.pending){
                        isStartDownloading = true;
                    }
                }
            }
        }
        return result;
    }

    /** 课件 */
    private List<LiveDownloadInfo> initWare() {
        // Ware tasks are fetched with a course id of 0.
        List<CourseWareModel> wareModelList = WareTaskManger.getImpl().getAllByCourseId(0);
        List<LiveDownloadInfo> result = new ArrayList<>();
        if (wareModelList != null) {
            for (CourseWareModel wareModel: wareModelList) {

                int status = WareTaskManger.getImpl().getStatus(wareModel.getId(), wareModel.getPath());
                // Any non-completed ware task is listed, and started, connected, progress or
                // pending also set the flag.
                if(status != FileDownloadStatus.completed){
                    result.add(new LiveDownloadInfo(LiveDownloadType.WareType, wareModel));
                    if(!isStartDownloading &&(status == FileDownloadStatus.started || status == FileDownloadStatus.connected
                            || status == FileDownloadStatus.progress || status == FileDownloadStatus.pending)){
                        isStartDownloading = true;
                    }
                }else if(!new File(wareModel.getPath()).exists() && !new File(FileDownloadUtils.getTempPath(wareModel.getPath())).exists()){
                    // 标记完成但文件已不存在
                    result.add(new LiveDownloadInfo(LiveDownloadType.WareType, wareModel));
                }
            }
        }
        return result;
    }

    /** 获取直播回放缓存 m3u8 */
    private List<LiveDownloadInfo> initBroadcaseVideo() {
        // Every record that queryDownLoadNotFinish returns becomes a row, with no further status
        // check.
        List<DownLoadInfo>  liveDownloadInfoList = DownLoadInfoDaoUtils.getInstance().queryDownLoadNotFinish();
        List<LiveDownloadInfo> result = new ArrayList<>();
        if(liveDownloadInfoList != null){
            for(DownLoadInfo liveDownloadInfo : liveDownloadInfoList){
                LiveDownloadInfo info = new LiveDownloadInfo(LiveDownloadType.BroadcastingVideoType, liveDownloadInfo);
                result.add(info);
            }
        }
        // Unlike the other scans, the flag here comes from the manager as a whole, not from any
        // single record.
        if(!isStartDownloading &&  M3U8TaskManger.getImpl().isRunning()){
            isStartDownloading = true;
        }
        return result;
    }
}
