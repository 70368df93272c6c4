/*
 * Shows one list of cached live and replay downloads drawn from two download managers,
 * PlaybackDownloader entries first and TasksManager entries after them. The adapter shares two
 * lists with this screen: the entries to show and the current selection for deletion. The edit
 * button toggles the bottom bar and the adapter's edit state. Select-all fills the selection from
 * both managers. Delete asks for confirmation and removes the selected tasks on a worker thread,
 * then clears the selection, rebuilds the list and toggles edit mode on the UI thread.
 * TasksManager reports changes through postNotifyDataChanged, which rebuilds the list the same
 * way.
 */
package com.GarriRa.TongKai.rn_bridge.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseActivity;
import com.GarriRa.TongKai.entity.LiveDownloadInfo;
import com.GarriRa.TongKai.entity.LiveDownloadType;
import com.GarriRa.TongKai.entity.LiveRemoveDownload;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.rn_bridge.live.adapter.LiveDownloadAdapter;
import com.GarriRa.TongKai.util.DialogManger;
import com.bokecc.livemodule.download.DownloadView;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.talkfun.sdk.offline.PlaybackDownloader;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloadActivity extends BaseActivity implements DownloadView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.TvOpenEdit)
    TextView tvOpenEdit;
    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;
    @BindView(R.id.llBottom)
    View llBottom;
    /**
     * Built once in initViews and set to null in onDestroy, which is why postNotifyDataChanged
     * checks it for null before notifying.
     */
    LiveDownloadAdapter liveDownloadAdapter;

    /**
     * Filled in a fixed order: PlaybackDownloader entries, then TasksManager entries. It is only
     * cleared and refilled, never replaced, so the adapter keeps seeing the same list object.
     */
    private List<LiveDownloadInfo> mDownloadList = new ArrayList<>();
    private boolean isOpenEdit = false;
    /**
     * Holds task ids tagged with their source type. It is also changed only in place, so every
     * change must be followed by notifyDataSetChanged for the adapter to show it.
     */
    private List<LiveRemoveDownload> mRemoveList = new ArrayList<>();
    /**
     * True means the next tap on the select-all button selects everything; false means it clears
     * the selection.
     */
    private boolean isSelectAll = true;
    /**
     * Set while a deletion thread runs and reset on the UI thread when it ends, so a second
     * confirm in that window only shows a toast.
     */
    private boolean isDel;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_download);
        ButterKnife.bind(this);
        init();
    }

    /**
     * The order matters: initTalkFun clears the list before adding its entries, initCC only
     * appends to it, and initViews hands the filled lists to the adapter.
     */
    private void init() {
        initTalkFun();
        initCC();
        initViews();
    }

    private void initTalkFun() {
        // PlaybackDownloader is a singleton, so it is initialised only on first use, with the
        // application context rather than this activity.
        if (!PlaybackDownloader.getInstance().isInited()) {
            PlaybackDownloader.getInstance().init(getApplicationContext());
        }
        mDownloadList.clear();
        initTalkFunData();
    }

    private void initTalkFunData() {
        List<DownloadInfoMode> downloadList = PlaybackDownloader.getInstance().getDownloadList();
        if (downloadList != null) {
            for (DownloadInfoMode d : downloadList) {
                mDownloadList.add(new LiveDownloadInfo(LiveDownloadType.TalkFunType, d, null));
            }
        }
    }

    private void initCC() {
        // The activity is registered as the DownloadView through a WeakReference, so the manager's
        // reference alone does not keep a finished activity reachable; its updates come back
        // through postNotifyDataChanged.
        FileDownloadLog.NEED_LOG = true;
        FileDownloader.setup(this);
        TasksManager.getImpl().onCreate(new WeakReference<DownloadView>(this));
        initCCData();
    }

    private void initCCData() {
        List<TasksManagerModel> list = TasksManager.getImpl().getTask();
        if (list != null) {
            for (TasksManagerModel d : list) {
                mDownloadList.add(new LiveDownloadInfo(LiveDownloadType.CCType, null, d));
            }
        }
    }

    private void initViews() {
        liveDownloadAdapter = new LiveDownloadAdapter(this, mDownloadList, mRemoveList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(liveDownloadAdapter);
        tvTitle.setText("直播缓存列表");
    }

    @OnClick({R.id.llGoBack, R.id.TvOpenEdit, R.id.buttonSelectAll, R.id.buttonDelete})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.llGoBack:
                finish();
                break;
            case R.id.TvOpenEdit:
                openEdit();
                break;
            case R.id.buttonSelectAll:
                // Example: isSelectAll starts true, so the first tap selects every task and flips
                // it to false with the cancel label. The second tap clears the selection and flips
                // it back.
                if (isSelectAll) {
                    selectAll();
                } else {
                    clearAll();
                }
                isSelectAll = !isSelectAll;
                buttonSelectAll.setText(isSelectAll ? "全部选中" : "全取消");
                break;
            case R.id.buttonDelete:
                deleteAll();
                break;
            default:
                break;
        }
    }

    private void selectAll() {
        //清空集合
        mRemoveList.clear();
        //点播
        List<String> playbackIdList = PlaybackDownloader.getInstance().getPlaybackIdList();
        // The selection is rebuilt from the managers' current task ids rather than from
        // mDownloadList, so it also covers tasks added since the last refresh.
        if (playbackIdList != null && playbackIdList.size() > 0) {
            for (int i = 0; i < playbackIdList.size(); i++) {
                mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.TalkFunType, playbackIdList.get(i)));
            }
        }
        //cc
        List<TasksManagerModel> list = TasksManager.getImpl().getTask();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // CC task ids are stored as decimal strings to share the field with
                // PlaybackDownloader ids; the deletion thread parses them back, e.g. 42 becomes
                // "42" and then 42 again.
                mRemoveList.add(new LiveRemoveDownload(LiveDownloadType.CCType, "" + list.get(i).getId()));
            }
        }
        liveDownloadAdapter.notifyDataSetChanged();
    }

    private void clearAll() {
        mRemoveList.clear();
        liveDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles rather than sets, so each call flips the title text, the bottom bar and the adapter
     * state together. The dialog's cancel and the end of a deletion also call it.
     */
    public void openEdit() {
        try {
            isOpenEdit = !isOpenEdit;
            tvOpenEdit.setText(isOpenEdit ? "取消" : "编辑");
            llBottom.setVisibility(isOpenEdit ? View.VISIBLE : View.GONE);
            liveDownloadAdapter.openEdit(isOpenEdit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAll() {
        // An empty selection only shows a toast; no dialog opens.
        if (mRemoveList != null && mRemoveList.size() == 0) {
            Toast toast = Toast.makeText(this, "请选中视频", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        // 删除逻辑
        DialogManger.getInstance().showM3u8DeleteDialog(this, mRemoveList.size(),
                new OnSureListener() {

                    @Override
                    public void cancel() {
                        openEdit();
                    }

                    @Override
                    public void delete() {
                        // Guards against a second confirm while an earlier deletion thread is
                        // still running.
                        if (isDel) {
                            Toast toast = Toast.makeText(LiveDownloadActivity.this, "正在删除", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        } else {
                            isDel = true;
                            // Deletions run off the UI thread on a copy of the selection. The
                            // selection and the adapter are touched again only inside runOnUiThread.
                            final List<LiveRemoveDownload> removeList = new ArrayList<>(mRemoveList);
                            new Thread() {
                                public void run() {
                                    for (int j = 0; j < removeList.size(); j++) {
                                        LiveRemoveDownload bean = removeList.get(j);
                                        if (bean.getType() == LiveDownloadType.TalkFunType) {
                                            //移除状态和数据
                                            PlaybackDownloader.getInstance().deleteDownload(bean.getTaskId());
                                            PlaybackDownloader.getInstance().removeObserver(bean.getTaskId());
                                        } else if (bean.getType() == LiveDownloadType.CCType) {
                                            // Parsed back from the string stored by selectAll; a
                                            // task already gone from the manager gives a null
                                            // model and is skipped.
                                            int taskId = Integer.parseInt(bean.getTaskId());
                                            TasksManagerModel model = TasksManager.getImpl().getById(taskId);
                                            // 18 为解压中的任务状态
                                            if (model != null && model.getTaskStatus() != 18) {
                                                //移除状态和数据
                                                TasksManager.getImpl().removeTask(taskId);
                                            } else if (model != null && model.getTaskStatus() == 18) { //解压状态时
                                                toast(model.getName() + " 正在解压，请等解压完成，再删除");
                                            }
                                        }
                                    }
                                    // The selection, isDel and the list are touched only here on
                                    // the UI thread after every selected entry has been processed,
                                    // including tasks skipped because they were in status 18.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //回到主线程，刷新列表
                                            mRemoveList.clear();
                                            isDel = false;
                                            // Already on the UI thread here, so its runOnUiThread
                                            // runs the rebuild right away; the rebuild reads from
                                            // the managers, so deleted tasks drop out.
                                            postNotifyDataChanged();
                                            openEdit();
                                            Toast toast = Toast.makeText(LiveDownloadActivity.this, "删除成功", Toast.LENGTH_SHORT);
                                            toast.show();
                                            VdsAgent.showToast(toast);
                                        }
                                    });
                                }
                            }.start();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this screen from both managers' callbacks before the adapter reference is
        // dropped.
        PlaybackDownloader.getInstance().removeAllObserver();
        if (liveDownloadAdapter != null) {
            liveDownloadAdapter.removeListener();
        }
        liveDownloadAdapter = null;
    }


    /** 以下是TasksManager更新回来的监听 */
    @Override
    public void postNotifyDataChanged() {
        // TasksManager may call this from another thread, so the rebuild of the shared list and
        // the adapter notification are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds in the same order as init: clear, then TalkFun entries, then CC
                // entries.
                mDownloadList.clear();
                initTalkFunData();
                initCCData();
                if (liveDownloadAdapter != null) {
                    liveDownloadAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
