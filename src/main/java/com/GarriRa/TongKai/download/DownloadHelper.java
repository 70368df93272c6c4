/*
 * Tracks one active download at a time across four sources and posts its state as HelperInfo
 * events on the default EventBus. addDownloadListener scans TalkFun playback tasks, then CC course
 * tasks, then cached recorded lessons, then courseware, and attaches a listener to the first
 * source with an active task; recorded lessons get one observer per cached entry. Each listener
 * turns library callbacks into a title, a progress percentage and state or speed text, mostly
 * through sendMessage, while TalkFun events are built inline. When a watched task stops running,
 * its listener calls addDownloadListener again, so the scan moves on to the next active task. The
 * singleton shares lastInfo and the two current-updater fields across these rescans.
 */
package com.GarriRa.TongKai.download;

import android.util.Log;

import com.GarriRa.TongKai.courseware.WareDownloadManager;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.HelperInfo;
import com.GarriRa.TongKai.entity.LiveDownloadType;
import com.GarriRa.TongKai.interfaces.OnDownloadListener;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8TaskManger;
import com.GarriRa.TongKai.util.NetSpeedUtils;
import com.bokecc.livemodule.download.DownloadManager;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.hdl.elog.ELog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.talkfun.sdk.offline.PlaybackDownloader;
import com.talkfun.sdk.offline.http.DownLoadManager;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 辅助类，监听下载状态
 */

public class DownloadHelper {
    /**
     * Single shared instance handed out by getInstance.
     */
    private static DownloadHelper instance;

    private DownloadHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; there is no
     * locking around the null check.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    /**
     * Last TalkFun event posted. It is used to compute a speed from the byte difference between
     * two consecutive events of the same task, and it is shared by every TalkFun observer.
     */
    private HelperInfo lastInfo;

    /**
     * Attaches a listener to the first active download, in the order TalkFun, CC, recorded lesson,
     * courseware, and returns as soon as a TalkFun, CC or courseware task is attached. Listener
     * callbacks call it again each time a watched task stops, so it runs many times while earlier
     * listeners may still be registered.
     */
    public void addDownloadListener() {
        //监听欢拓回放下载
        List<DownloadInfoMode> downloadList = PlaybackDownloader.getInstance().getDownloadList();
        if (downloadList != null && downloadList.size() > 0) {
            for (DownloadInfoMode downloadInfoMode : downloadList) {
                //跳过已暂停、等待、出错和已完成的任务
                if (downloadInfoMode.state != 5 && downloadInfoMode.state != 2 && downloadInfoMode.state != 4 && downloadInfoMode.state != 3) {
                    PlaybackDownloader.getInstance().addDownLoadObserver(downloadInfoMode.id, new DownLoadManager.DownLoadObserver() {
                        @Override
                        public void onDownLoadInfoChange(DownloadInfoMode downloadInfoMode) {
                            String stateS = "";
                            int currentState = 0;
                            String title = downloadInfoMode.title;
                            // The float factors keep the division from truncating to zero: 512 of
                            // 2048 bytes gives 0.25 * 100 = 25.
                            int progress = (int) ((downloadInfoMode.finishSize * 1.0f / downloadInfoMode.totalSize * 1.0f) * 100);
                            // Code 4 is reported with State.Pause. An unknown code leaves the text
                            // empty and currentState at 0, which equals State.Non.
                            switch (downloadInfoMode.state) {
                                case 0:
                                    //开始下载
                                    stateS = "开始下载";
                                    currentState = State.Start;
                                    break;
                                case 1:
                                    //正在下载
                                    stateS = "正在下载";
                                    currentState = State.Downloading;
                                    break;
                                case 2:
                                    //暂停
                                    stateS = "已暂停";
                                    currentState = State.Pause;
                                    break;
                                case 3:
                                    //等待下载
                                    stateS = "等待下载";
                                    currentState = State.Wait;
                                    break;
                                case 4:
                                    //重新下载
                                    stateS = "重新下载";
                                    currentState = State.Pause;
                                    break;
                                case 5:
                                    //下载完成
                                    stateS = "下载完成";
                                    currentState = State.Finish;
                                    break;
                                default:
                                    break;
                            }
                            // Prefixing the library id keeps TalkFun keys apart: id 123 gives
                            // TalkFun123. lastInfo's key is compared against this value.
                            String id = State.TalkFun + downloadInfoMode.id;
                            HelperInfo taskInfo = new HelperInfo(id, System.currentTimeMillis(), title, progress, currentState, stateS, downloadInfoMode.finishSize, LiveDownloadType.TalkFunType);
                            // The first event of a task has no predecessor of the same task, so
                            // it keeps the state text instead of a speed; only a running download
                            // shows one.
                            if (lastInfo != null && id.equals(lastInfo.getKey()) && downloadInfoMode.state == 1) {
                                long time = System.currentTimeMillis() - lastInfo.getTime();
                                long byteCha = downloadInfoMode.finishSize - lastInfo.getFinishSize();
                                // The time check avoids dividing by zero when two events arrive in
                                // the same millisecond.
                                if (time > 0) {
                                    // Bytes per second: 204800 bytes over 2000 ms gives 204800 *
                                    // 1000 / 2000 = 102400.
                                    long netSpeed = byteCha * 1000 / time;
                                    String speed = NetSpeedUtils.getInstance().displayFileSize(netSpeed) + "/S";
                                    // Once a speed is known it replaces the "正在下载" text.
                                    taskInfo.setStateString(speed);
                                }
                            }
                            Log.e("test", "title:" + title + "stateS:" + stateS + "  progress:" + +progress);
                            EventBus.getDefault().post(taskInfo);
                            // Once this task reaches one of these four states, all sources are
                            // rescanned so the next active task gets a listener.
                            if (downloadInfoMode.state == 5 || downloadInfoMode.state == 2 || downloadInfoMode.state == 4 || downloadInfoMode.state == 3) {
                                addDownloadListener();
                            }
                            // Stored after posting, so the next event of this task measures its
                            // speed against this one.
                            lastInfo = taskInfo;
                        }
                    });
                    // Returning here means at most one TalkFun task is watched per scan, and the
                    // CC, recorded-lesson and courseware sources are not examined.
                    return;
                }
            }
        }


        //监听CC课程任务
        List<TasksManagerModel> task = TasksManager.getImpl().getTask();
        if (task != null) {
            for (TasksManagerModel model : task) {
                if (model.getTaskStatus() != 21 && model.getTaskStatus() != 20 && model.getTaskStatus() != 18) {
                    // The live status from TasksManager, looked up by id and path, decides. Only
                    // progress or connected counts as active, so pending or paused tasks are
                    // passed over.
                    int status = TasksManager.getImpl().getStatus(model.getId(), model.getPath());
                    if (status == FileDownloadStatus.progress || status == FileDownloadStatus.connected) {
                        Log.e("test ", "---CC 设置一监听了");
                        // The previous updater is removed first so that a rescan never leaves two
                        // CC updaters posting at once.
                        if (ccDownloadListener != null) {
                            DownloadManager.getImpl().removeUpdater(ccDownloadListener);
                        }
                        // This callback fires on completed, paused or error and restarts the scan
                        // from the TalkFun source.
                        ccDownloadListener = new CCDownListener(model, new CallBack() {
                            @Override
                            public void call() {
                                Log.e("test", "继续下一个哦");
                                addDownloadListener();
                            }
                        });
                        DownloadManager.getImpl().addUpdater(ccDownloadListener);
                        return;
                    }
                }
            }
        }

        //监听录播课任务
        List<DownLoadInfo> cacheList = M3U8TaskManger.getImpl().getCacheList();
        // Any cached lesson counts here, and every entry gets an observer, unlike the other
        // sources, which attach to a single task.
        if (cacheList.size() > 0) {
            Log.e("test", "录播课正在下载");
            // Clearing first keeps repeated rescans from stacking several observers on the same
            // lesson.
            M3U8TaskManger.getImpl().removeAllDownloadObserver();
            for (DownLoadInfo downLoadInfo : cacheList) {
                // Each observer also checks the lessonId of every event and posts only for its own
                // lesson.
                M3U8TaskManger.getImpl().addDownLoadObserver(downLoadInfo.lessonId, new VideoOnDownloadListener(downLoadInfo, new CallBack() {
                    @Override
                    public void call() {
                        ELog.e("test", "录播课完成。继续下一个");
                        addDownloadListener();
                    }
                }));
            }
        } else {
            //没有就去查课件吧
            List<CourseWareModel> allByCourseId = WareTaskManger.getImpl().getAllByCourseId(0);
            if (allByCourseId != null) {
                for (CourseWareModel model : allByCourseId) {
                    int status = WareTaskManger.getImpl().getStatus(model.getId(), model.getPath());
                    if (status == FileDownloadStatus.progress || status == FileDownloadStatus.connected) {
                        Log.e("test ", "---课件 设置一监听了");
                        // As with CC, the previous courseware updater is detached before a new one
                        // is attached.
                        if (wareDownloadListener != null) {
                            WareDownloadManager.getImpl().removeUpdater(wareDownloadListener);
                        }
                        wareDownloadListener = new WareDownListener(model, new CallBack() {
                            @Override
                            public void call() {
                                Log.e("test", "课件完成" + model.getFileName() + ":继续下一个哦");
                                addDownloadListener();
                            }
                        });
                        WareDownloadManager.getImpl().addUpdater(wareDownloadListener);
                        return;
                    }
                }
            }


            // Reached only when no recorded lesson is cached and no courseware file is active. It
            // posts an idle event with an empty title and zero progress.
            sendMessage("", "暂停", 0, 0);
        }

    }


    /**
     * Reports one recorded lesson's progress as the share of its segments that have downloaded.
     * progress is kept between events, so callbacks without segment data reuse the last value.
     */
    class VideoOnDownloadListener implements OnDownloadListener {
        DownLoadInfo downLoadInfo;
        CallBack callBack;
        int progress;

        VideoOnDownloadListener(DownLoadInfo downLoadInfo, CallBack callBack) {
            this.downLoadInfo = downLoadInfo;
            this.callBack = callBack;
        }

        @Override
        public void onDownloading(String lessonId, long curTotalSize, int totalTs, int curTs, long speed, List<Integer> tsList) {
            if (downLoadInfo.lessonId.equals(lessonId)) {
                if (totalTs == 0) {
                    // The segment count is not known yet: the progress stays as it was.
                } else if (tsList == null) {
                    // Without a segment list, the current index is used: 30 of 120 segments gives
                    // 30 * 100 / 120 = 25.
                    progress = (curTs) * 100 / totalTs;
                } else {
                    // When present, the list of finished segments takes precedence, and its size
                    // is divided the same way.
                    progress = (tsList.size()) * 100 / totalTs;
                }
                String stateS;
                // The speed is formatted here after division by ten. It is passed to sendMessage
                // with a speed of 0, so sendMessage's own KB conversion is not applied on top.
                if (speed > 0) {
                    stateS = NetSpeedUtils.getInstance().displayFileSize(speed / 10) + "/S";
                } else {
                    stateS = "正在下载";
                }
                sendMessage(downLoadInfo.title, stateS, progress, 0);
            } else {
                ELog.e("test", "----bushi -->" + lessonId);
            }
        }

        @Override
        public void onSuccess(String lessonId) {
            if (downLoadInfo.lessonId.equals(lessonId)) {
                progress = 100;
                sendMessage(downLoadInfo.title, "下载完成", progress, 0);
                // Success, pause, error and wait each post and then trigger a rescan; start and
                // downloading events only post.
                callBack.call();
            }
        }

        @Override
        public void onPause(String lessonId) {
            if (downLoadInfo.lessonId.equals(lessonId)) {
                sendMessage(downLoadInfo.title, "已暂停", progress, 0);
                callBack.call();
            }
        }

        @Override
        public void onStart(String lessonId) {
            if (downLoadInfo.lessonId.equals(lessonId)) {
                // The zero check keeps the division safe; otherwise progress starts from the
                // segments already recorded in downLoadInfo.
                if (downLoadInfo.tsNumber != 0) {
                    progress = downLoadInfo.getTsIndexList().size() * 100 / downLoadInfo.tsNumber;
                }
                sendMessage(downLoadInfo.title, "开始下载", progress, 0);
            }
        }

        @Override
        public void onError(String lessonId, Throwable errorMsg) {
            if (downLoadInfo.lessonId.equals(lessonId)) {
                sendMessage(downLoadInfo.title, "下载出错", progress, 0);
                callBack.call();
            }
        }

        @Override
        public void onWait(String lessonId) {
            if (downLoadInfo.lessonId.equals(lessonId)) {
                sendMessage(downLoadInfo.title, "等待缓存", progress, 0);
                callBack.call();
            }

        }
    }

    /**
     * The CC updater currently registered. It is kept so the next scan or clearDownloadListener
     * can remove it before another is added.
     */
    CCDownListener ccDownloadListener;
    /**
     * The courseware updater currently registered, kept for the same removal.
     */
    WareDownListener wareDownloadListener;

    /**
     * ccDownLoad Listener
     */
    class CCDownListener implements DownloadManager.DownloadStatusUpdater {
        /**
         * State text and progress persist between callbacks, so started and error events report
         * the last known percentage.
         */
        String stateString = "";
        String title = "";
        int progress = 0;

        TasksManagerModel model;
        CallBack callBack;

        CCDownListener(TasksManagerModel model, CallBack callBack) {
            this.model = model;
            this.title = model.getName();
            this.callBack = callBack;
        }


        @Override
        public void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            // The updater receives events for every CC task, and only those whose id matches the
            // watched model are posted.
            if (baseDownloadTask.getId() == model.getId()) {
                //等待下载
                stateString = "等待下载";
                if (totalBytes > 0) {
                    // Computed in float so that soFarBytes * 100 cannot overflow int: 750 of 3000
                    // bytes gives 25. A zero totalBytes leaves the previous value.
                    progress = (int) (soFarBytes * 100.0f / totalBytes);
                }
                sendMessage(title, stateString, progress, 0);
            }
        }

        @Override
        public void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            if (baseDownloadTask.getId() == model.getId()) {
                //等待下载
                stateString = "等待下载";
                if (totalBytes > 0) {
                    progress = (int) (soFarBytes * 100.0f / totalBytes);
                }
                sendMessage(title, stateString, progress, 0);
            }
        }

        @Override
        public void started(BaseDownloadTask baseDownloadTask) {
            if (baseDownloadTask.getId() == model.getId()) {
                //开始下载
                stateString = "开始下载";
                sendMessage(title, stateString, progress, 0);
            }
        }

        @Override
        public void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            if (baseDownloadTask.getId() == model.getId()) {
                //正在下载
                stateString = "正在下载";
                if (totalBytes > 0) {
                    progress = (int) (soFarBytes * 100.0f / totalBytes);
                }
                // The task speed is passed to sendMessage for formatting. FileDownloader reports
                // it in KB/s, which sendMessage multiplies by 1024.
                sendMessage(title, stateString, progress, baseDownloadTask.getSpeed());
            }
        }

        @Override
        public void completed(BaseDownloadTask baseDownloadTask) {
            if (baseDownloadTask.getId() == model.getId()) {
                //下载完成
                stateString = "下载完成";
                progress = 100;
                sendMessage(title, stateString, progress, 0);
                // completed, paused and error are the only CC callbacks that trigger a rescan.
                if (callBack != null) {
                    callBack.call();
                }
            }
        }

        @Override
        public void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            if (baseDownloadTask.getId() == model.getId()) {
                //暂停
                stateString = "已暂停";
                if (totalBytes > 0) {
                    progress = (int) (soFarBytes * 100.0f / totalBytes);
                }
                sendMessage(title, stateString, progress, 0);
                if (callBack != null) {
                    callBack.call();
                }
            }
        }

        @Override
        public void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
            if (baseDownloadTask.getId() == model.getId()) {
                //error
                stateString = "出错";
                sendMessage(title, stateString, progress, 0);
                if (callBack != null) {
                    callBack.call();
                }
            }
        }

        /**
         * Unzip events post their state with the last progress and do not rescan.
         */
        @Override
        public void onUnZipFinish(BaseDownloadTask baseDownloadTask) {
            if (baseDownloadTask.getId() == model.getId()) {
                //解压完成
                stateString = "解压完成";

                sendMessage(title, stateString, progress, 0);
            }
        }

        @Override
        public void onUnZipError(BaseDownloadTask baseDownloadTask, String s) {
            if (baseDownloadTask.getId() == model.getId()) {
                //解压出错了
                stateString = "解压出错了";

                sendMessage(title, stateString, progress, 0);
            }
        }
    }

    /**
     * Handles one courseware file the same way CCDownListener handles a CC task, titled by its
     * file name and with no unzip callbacks. completed, paused and error trigger a rescan.
     */
    class WareDownListener implements WareDownloadManager.DownloadStatusUpdater {
        String stateString = "";
        String title = "";
        int progress = 0;
        CourseWareModel model;
        CallBack callBack;

        WareDownListener(CourseWareModel model, CallBack callBack) {
            this.model = model;
            this.title = model.getFileName();
            this.callBack = callBack;
        }

        @Override
        public void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            if (baseDownloadTask.getId() == model.getId()) {
                //等待下载
                stateString = "等待下载";
                if (totalBytes > 0) {
                    progress = (int) (soFarBytes * 100.0f / totalBytes);
                }
                sendMessage(title, stateString, progress, 0);
            }

        }

        @Override
        public void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            if (baseDownloadTask.getId() == model.getId()) {
                //等待下载
                stateString = "等待下载";
                if (totalBytes > 0) {
                    progress = (int) (soFarBytes * 100.0f / totalBytes);
                }
                sendMessage(title, stateString, progress, 0);
            }

        }

        @Override
        public void started(BaseDownloadTask baseDownloadTask) {
            if (baseDownloadTask.getId() == model.getId()) {
                //开始下载
                stateString = "开始下载";
                sendMessage(title, stateString, progress, 0);
            }

        }

        @Override
        public void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            if (baseDownloadTask.getId() == model.getId()) {
                //正在下载
                stateString = "正在下载";
                if (totalBytes > 0) {
                    progress = (int) (soFarBytes * 100.0f / totalBytes);
                }
                Log.e("test", "--正在下载--" + model.getFileName() + "   进度：" + progress);
                // As in the CC listener, the library speed in KB/s is formatted by sendMessage.
                sendMessage(title, stateString, progress, baseDownloadTask.getSpeed());
            }

        }

        @Override
        public void completed(BaseDownloadTask baseDownloadTask) {
            if (baseDownloadTask.getId() == model.getId()) {
                //下载完成
                stateString = "下载完成";
                progress = 100;
                sendMessage(title, stateString, progress, 0);
                if (callBack != null) {
                    callBack.call();
                }

            }
        }

        @Override
        public void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            if (baseDownloadTask.getId() == model.getId()) {
                //暂停
                stateString = "已暂停";
                if (totalBytes > 0) {
                    progress = (int) (soFarBytes * 100.0f / totalBytes);
                }
                sendMessage(title, stateString, progress, 0);
                if (callBack != null) {
                    callBack.call();
                }
            }

        }

        @Override
        public void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
            if (baseDownloadTask.getId() == model.getId()) {
                //error
                stateString = "出错";
                sendMessage(title, stateString, progress, 0);
                if (callBack != null) {
                    callBack.call();
                }
            }
        }
    }

    /**
     * Called by a listener when its task stops, so addDownloadListener can look for the next one.
     */
    interface CallBack {
        void call();
    }

    /**
     * Detaches the TalkFun observers, the recorded-lesson observers and the current CC and
     * courseware updaters.
     */
    protected void clearDownloadListener() {
        PlaybackDownloader.getInstance().removeAllObserver();
        M3U8TaskManger.getImpl().removeAllDownloadObserver();
        // The null checks cover the case where no CC or courseware task has been watched yet,
        // since both fields start unset.
        if (ccDownloadListener != null) {
            DownloadManager.getImpl().removeUpdater(ccDownloadListener);
        }
        if (wareDownloadListener != null) {
            WareDownloadManager.getImpl().removeUpdater(wareDownloadListener);
        }
    }

    /**
     * Posts a HelperInfo with the title, progress and state text. A positive downloadSpeed in KB/s
     * replaces the text, so 150 becomes displayFileSize(153600) followed by /S, while 0 keeps the
     * given text.
     */
    private void sendMessage(String title, String stateString, int progress, int downloadSpeed) {
        if (downloadSpeed > 0) {
            stateString = NetSpeedUtils.getInstance().displayFileSize(downloadSpeed * 1024) + "/S";

        }
        EventBus.getDefault().post(new HelperInfo(title, progress, stateString));
    }

    /**
     * Key prefixes and state codes for HelperInfo. Of the prefixes, this class uses only TalkFun,
     * as part of the event key.
     */
    static class State {
        static final String Ware = "Ware";
        static final String CC = "CC";
        static final String TalkFun = "TalkFun";
        static final String Broadcast = "Broadcast";

        /**
         * Codes passed as the state of TalkFun events; Non is never set explicitly.
         */
        final static int Non = 0;
        final static int Start = 1;
        final static int Downloading = 2;
        final static int Pause = 3;
        final static int Finish = 4;
        final static int Wait = 5;

    }

}
