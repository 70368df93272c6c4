/*
 * Downloads lesson videos one at a time. download either starts a lesson or adds it to a waiting
 * queue. getM3U8Info fetches the lesson's playlist, and m3u8VideoTsDown then runs a background job
 * that fetches the segments on two worker threads and compares the stored segment indexes with the
 * segment count. Byte totals and finished indexes are saved through DownLoadInfoDaoUtils, so a
 * later run skips stored segments and resumes the count. After a finish or a final failure, keepOn
 * starts the next queued lesson, and listeners keyed by lessonId receive every event.
 */
package com.GarriRa.TongKai.rn_bridge.m3u8;

import android.text.TextUtils;
import android.util.Log;

import com.GarriRa.TongKai.async.DownLoadTsAsy;
import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.M3U8;
import com.GarriRa.TongKai.entity.M3U8Ts;
import com.GarriRa.TongKai.interfaces.OnAsyncTaskListener;
import com.GarriRa.TongKai.interfaces.OnDownloadListener;
import com.GarriRa.TongKai.interfaces.OnM3U8InfoListener;
import com.GarriRa.TongKai.util.AppUtil;
import com.hdl.elog.ELog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.async.AsyncOperation;

/**
 * One shared instance holds all queue, listener and progress state. At most one lesson is active
 * at a time, recorded in info and isRunning.
 */
public class M3U8DownloadTask {
    /**
     * Pool of two threads for the active lesson's segment jobs. startDownload replaces it on each
     * run, and stop interrupts it.
     */
    private ExecutorService executor;
    /**
     * Lessons waiting to start, in arrival order. keepOn takes them from index 0, and hasAddToTask
     * keeps each lessonId in the list at most once.
     */
    private List<DownLoadInfo> cacheList;
    /**
     * Holds one listener per lessonId; registering again for the same id replaces the earlier
     * listener.
     */
    private ConcurrentHashMap<String, OnDownloadListener> listenerHashMap;
    private final String Tag ="M3U8DownloadTask";
    private String videoTsDir = Config.m3u8Url + File.separator + "video";
    private String m3U8Dir = Config.m3u8Url + File.separator + "m3u8";
    /**
     * Running byte total for the active lesson. It is seeded from the stored length so a resumed
     * download keeps counting, and both segment threads add to it.
     */
    private long curLength = 0;
    private boolean isRunning = false;
    /**
     * Read and connect timeouts for each segment request, in milliseconds (15 seconds).
     */
    private int readTimeout = 15 * 1000;
    private int connTimeout = 15 * 1000;
    /**
     * Single slot holding a Boolean. The background job writes it and onPostExecute reads it; it
     * is reset to false before each run, so it is never null when read.
     */
    private final Object[] finishFlag = new Object[1];
    /**
     * The lesson currently being downloaded, or null when idle. Workers and callbacks check it to
     * see whether the task was stopped.
     */
    private DownLoadInfo info;
    /**
     * Retry counter, holding at most one entry because putTryAgain clears the map before writing.
     */
    private HashMap<String, Integer> tryAgainCache;
    private static M3U8DownloadTask m3U8DownloadTask;
    private DownLoadTsAsy downLoadTsAsy;

    private M3U8DownloadTask() {
        cacheList = new ArrayList<>();
        listenerHashMap = new ConcurrentHashMap<>();
        tryAgainCache = new HashMap<>();
    }

    /**
     * Creates the shared instance on the first call and returns the same object afterwards.
     */
    public static M3U8DownloadTask getInstance() {
        if (m3U8DownloadTask == null) {
            m3U8DownloadTask = new M3U8DownloadTask();
        }

        return m3U8DownloadTask;
    }

    public List<DownLoadInfo> getCacheList() {
        return cacheList;
    }

    /**
     * Sends a pause to every queued lesson and empties the queue. It then stops the running
     * lesson, which also sends that lesson a pause through stop.
     */
    public void stopAllTask() {
        for (DownLoadInfo info : cacheList) {
            String lessonId = info.lessonId;
            dispatchPause(lessonId);
        }

        cacheList.clear();

        if (isRunning) {
            stop();
        }
    }

    /**
     * Takes a queued lesson off the queue and notifies its listener with a pause. The running
     * lesson is not touched here.
     */
    public void removeTaskInCacheList(DownLoadInfo info) {
        for (int i = 0; i < cacheList.size(); i++) {
            DownLoadInfo cache = cacheList.get(i);
            if (cache.lessonId.equals(info.lessonId)) {
                cacheList.remove(i);
                dispatchPause(info.lessonId);
            }
        }
    }

    /**
     * Removes the lesson from the queue without any event. If it is the running lesson, stop ends
     * it and sends the pause.
     */
    public void removeTask(String lessonId) {
        for (int i = 0; i < cacheList.size(); i++) {
            DownLoadInfo cache = cacheList.get(i);
            if (cache.lessonId.equals(lessonId)) {
                cacheList.remove(i);
            }
        }

        DownLoadInfo info = getInfo();
        if (info != null && info.lessonId.equals(lessonId)) {
            stop();
        }
    }

    public DownLoadInfo getInfo() {
        return info;
    }

    public void startDownload(DownLoadInfo info) {
        download(info, null);
    }

    /**
     * Entry point for one lesson. It checks the input, then asks the database for the record
     * (hasThisInfoOrAddInfo), then either starts the lesson now or queues it. The listener is
     * registered only when the lesson starts immediately; for a queued lesson the passed listener
     * is not stored.
     */
    public void download(DownLoadInfo info, OnDownloadListener onDownloadListener) {
        // at least 500 MB of free space is required
        if (AppUtil.getCanUseSpace() < 524288000L)
            return;

        if (info.lessonId == null || info.lessonId.length() == 0) {
            if (onDownloadListener != null) onDownloadListener.onError(info.lessonId, new Throwable("传递的lessonId不能为nul"));
            return;
        }

        if (info.getUrl() == null || info.getUrl().length() == 0) {
            if (onDownloadListener != null) onDownloadListener.onError(info.lessonId, new Throwable("传递的Url不能为nul"));
            return;
        }

        DownLoadInfo storedInfo = DownLoadInfoDaoUtils.getInstance().hasThisInfoOrAddInfo(info);
        if (storedInfo != null && storedInfo.isDownloadFinish) {
            if (onDownloadListener != null) {
                onDownloadListener.onError(info.lessonId, new Throwable("该视频下载完成,无需下载了"));
            }
            return;
        }

        // If idle, this lesson becomes the current task and isRunning is set before the playlist
        // request, so a second call made meanwhile is queued instead of starting too.
        if (!isRunning()) {
            this.info = info;
            if (onDownloadListener != null) {
                addDownLoadListener(info.lessonId, onDownloadListener);
            }
            isRunning = true;
            getM3U8Info(info);

        } else {
            // The duplicate check looks only at the queue, not at the lesson already running.
            if (!hasAddToTask(info)) {
                cacheList.add(info);
                dispatchOnWait(info.lessonId);
            } else {
                if (onDownloadListener != null)
                    onDownloadListener.onError(info.lessonId, new Throwable("已经添加到下载任务里面了:" + info.title));
            }
        }
    }

    /**
     * Counts attempts for the current lesson. The first call stores 1; a retry through tryAgain
     * raises it to 2, and onPostExecute retries only when the count is 1, so a failed lesson gets
     * exactly one extra attempt. Entries for other lessons are cleared.
     */
    private void putTryAgain() {
        if (info == null) {
            return;
        }

        String mapKey = info.lessonId;
        Integer tries = tryAgainCache.get(mapKey);
        tryAgainCache.clear();
        if (tries != null) {
            tryAgainCache.put(mapKey, tries + 1);
        } else {
            tryAgainCache.put(mapKey, 1);
        }
    }

    private boolean hasAddToTask(DownLoadInfo info) {
        boolean hasThis = false;
        for (DownLoadInfo cache : cacheList) {
            if (cache.lessonId.equals(info.lessonId)) {
                hasThis = true;
                break;
            }
        }
        return hasThis;
    }

    public void onPause(DownLoadInfo downLoadInfo) {
        if (info != null && info.lessonId.equals(downLoadInfo.lessonId)) {
            stop();
        }
    }

    /**
     * Replaces any listener already registered for this lessonId.
     */
    public void addDownLoadListener(String lessonId, OnDownloadListener onDownloadListener) {
        listenerHashMap.put(lessonId, onDownloadListener);
    }

    public void removeDownLoadListener(String lessonId) {
        listenerHashMap.remove(lessonId);
    }

    public void clearAllDownloadListener() {
        listenerHashMap.clear();
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Makes sure the per-lesson segment and playlist directories exist under the two base folders
     * before any file is written.
     */
    private void createFile(String lessonId) {
        File file = new File(videoTsDir + File.separator + lessonId);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(m3U8Dir + File.separator + lessonId);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Counts an attempt, prepares directories, then fetches and stores the playlist. On success
     * the segment download begins. On error the task stops, unless the message is "Task running",
     * and the queue moves on.
     */
    private void getM3U8Info(final DownLoadInfo downLoadInfo) {
        putTryAgain();
        final String lessonId = downLoadInfo.lessonId;
        createFile(lessonId);
        M3U8InfoManger.getInstance()
                .getM3U8Info(downLoadInfo.getUrl(), lessonId, m3U8Dir, videoTsDir, new OnM3U8InfoListener() {
                    @Override
                    public void onStart(String lessonId) {
                        dispatchOnStart(lessonId);
                        isRunning = true;
                    }

                    @Override
                    public void onWait(String lessonId) {

                    }

                    @Override
                    public void onError(String lessonId, Throwable errorMsg) {
                        ELog.e("下载m3u8文件失败:" + errorMsg);
                        handlerError(errorMsg);
                        dispatchOnError(lessonId, new Exception(errorMsg.getMessage()));
                        keepOn();
                    }

                    @Override
                    public void onSuccess(M3U8 m3U8, String m3u8Name) {
                        m3u8VideoTsDown(m3U8, m3u8Name, lessonId);
                    }
                });
    }

    /**
     * Records the playlist in the lesson's record, together with the segment count that the finish
     * check compares against. It then starts the background job that downloads the segments and
     * decides the outcome.
     */
    private void m3u8VideoTsDown(final M3U8 m3U8, String m3u8FileName, final String lessonId) {
        String m3u8DirStr = m3U8Dir + File.separator + lessonId;
        String videoDirStr = videoTsDir + File.separator + lessonId;

        DownLoadInfo downLoadInfo = DownLoadInfoDaoUtils.getInstance().saveFinishUrlInfo(lessonId, m3u8FileName, m3u8DirStr, videoDirStr, m3U8.getTsList().size());
        if (downLoadInfo != null) {
            //获取当前的下载大小
            curLength = downLoadInfo.curDownloadLength;
        }

        final Exception[] err = new Exception[1];

        // If the task was stopped while the playlist was loading, no segment job starts.
        if (getInfo() == null) {
            ELog.e("任务终结了");
            return;
        }

        // An earlier background job is discarded only if it was already cancelled.
        if (downLoadTsAsy != null && downLoadTsAsy.isCancelled()) {
            downLoadTsAsy.cancel(true);
            downLoadTsAsy = null;
        }

        finishFlag[0] = false;


        downLoadTsAsy = new DownLoadTsAsy(new OnAsyncTaskListener() {

            @Override
            public void doInBackground(final com.GarriRa.TongKai.interfaces.PublishProgress progress) {
                err[0] = null;
                try {
                    // Each finished segment is first written to the database, waiting for the
                    // write to complete, and only then published as progress.
                    startDownload(m3U8, lessonId, new PublishProgress() {
                        @Override
                        public void onDownloading(String lessonId, int curTs, int allTs, long curSpeed, long curLength) {
                            updateLoadingDataBase(lessonId, curTs);
                            progress.publishProgress(lessonId, curTs, allTs, curSpeed, curLength);
                        }

                        @Override
                        public void onError(String lessonId, Throwable e) {
                            err[0] = new Exception(e.getMessage());
                        }
                    });

                    // shutdown lets the submitted segment jobs finish but accepts no new ones. The
                    // loop then polls every 300 ms until all jobs end, either normally or after
                    // stop's shutdownNow.
                    if (executor != null) {
                        executor.shutdown();
                    }

                    while (executor != null && !executor.isTerminated()) {
                        Thread.sleep(300);
                    }

                    finishFlag[0] = false;
                    DownLoadInfo down = DownLoadInfoDaoUtils.getInstance().queryInfo(lessonId);
                    if (down != null) {
                        // The lesson counts as finished only when the number of stored segment
                        // indexes equals the playlist's segment count. For example, 118 stored of
                        // 120 is not finished, and the lesson is retried.
                        finishFlag[0] = (down.getTsIndexList().size() == down.tsNumber);
                        Log.e(Tag, "----》" + down.getTsIndexList().size() + "  tsNum:" + down.tsNumber);
                        // When the record exists, the error is replaced with a generic one.
                        // onPostExecute reports it only when the lesson is not finished.
                        err[0] = new Exception("下载出错");
                        // More stored indexes than segments means the record no longer matches the
                        // playlist, so it is reset.
                        if (down.tsNumber < down.getTsIndexList().size()) {
                            Log.e(Tag, "重置大小。");
                            DownLoadInfoDaoUtils.getInstance().resetInfo(down);
                        }
                    } else {
                        ELog.e("下载的居然不存在了");
                    }
                } catch (Exception e) {
                    err[0] = e;
                }
            }

            @Override
            public void onProgressUpdate(Object... values) {
                if (values != null) {
                    String lessonId = (String) values[0];
                    int curTs = (int) values[1];
                    int allTs = (int) values[2];
                    long curSpeed = (long) values[3];
                    long curSize = (long) values[4];

                    dispatchOnDownloading(lessonId, curSize, curTs, allTs, curSpeed);
                }
            }

            @Override
            public void onPostExecute() {
                boolean isFinish = (boolean) finishFlag[0];
                // A lesson paused while its segments ran may end after another lesson has become
                // the current task: that task is not this lesson's to stop or follow.
                if (info != null && !lessonId.equals(info.lessonId)) {
                    if (isFinish) {
                        dispatchOnSuccess(lessonId);
                    }
                    return;
                }
                // Cleared before keepOn, so that download treats the scheduler as idle and can
                // start the next lesson.
                isRunning = false;
                if (isFinish) {
                    ELog.e(Tag, "任务完成，继续下一个");
                    dispatchOnSuccess(lessonId);
                    keepOn();
                } else {
                    // A count of 1 means this was the first attempt, so the lesson is retried
                    // instead of reporting the error.
                    Integer tries = tryAgainCache.get(lessonId);
                    //重试次数
                    if (tries != null && tries == 1) {
                        tryAgain();
                    } else {
                        if (err[0] != null) {
                            handlerError(err[0]);
                            dispatchOnError(lessonId, err[0]);
                        }
                        keepOn();
                    }
                }
            }
        });

        // Each run gets a new cached thread pool for the background job.
        downLoadTsAsy.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Clears the current task, then starts the oldest queued lesson with no new listener;
     * listeners already registered under its id still receive events. A queued lesson that
     * download rejects is dropped and the next one tried. When none is left, stop() runs with info
     * already null, so no pause is sent.
     */
    private void keepOn() {
        info = null;
        while (cacheList.size() > 0) {
            DownLoadInfo next = cacheList.remove(0);
            download(next, null);
            if (isRunning) {
                return;
            }
        }
        stop();
    }

    /**
     * Restarts the same lesson from the playlist step. It does nothing if the task was stopped in
     * the meantime.
     */
    private void tryAgain() {
        if (info != null) {
            ELog.e("重新下载");
            getM3U8Info(info);
        }
    }

    /**
     * Persists the running byte total together with the segment index just finished. Called on the
     * segment's worker, which waits for the write, so the finish check after the workers end sees
     * every stored index. A stop's interrupt does not end the wait: the write lands anyway, so the
     * segment's whole file must not be deleted as a failed one.
     */
    private void updateLoadingDataBase(String lessonId, int curTs) {
        if (!TextUtils.isEmpty(lessonId)) {
            AsyncOperation operation = DownLoadInfoDaoUtils.getInstance().updateDownloading(lessonId, curLength, curTs);
            while (!operation.isCompleted()) {
                try {
                    operation.waitForCompletion();
                } catch (DaoException e) {
                    ELog.e(Tag, e.getMessage());
                }
            }
        }
    }

    /**
     * Internal callback between the segment workers and the background job. It is called on worker
     * threads.
     */
    interface PublishProgress {
        void onDownloading(String lessonId, int curTs, int allTs, long curSpeed, long curLength);

        void onError(String lessonId, Throwable e);
    }

    /**
     * Submits one job per playlist segment to a new two-thread pool. Indexes already stored are
     * read once, before submission, so every job checks against the same snapshot.
     */
    private void startDownload(final M3U8 m3U8, final String lessonId, final PublishProgress progressListener) {
        if (m3U8 == null) {
            progressListener.onError(lessonId, new Throwable("m3u8为null"));
            return;
        }

        final File dir = new File(videoTsDir + File.separator + lessonId);
        // Only a pool that has already terminated is shut down here; the field is replaced with a
        // new pool in either case.
        if (executor != null && executor.isTerminated()) {
            executor.shutdownNow();
            executor = null;
        }
        executor = Executors.newFixedThreadPool(2);

        final String basePath = m3U8.getBasepath();
        // A stopped task reports an error and submits no jobs. The empty pool then terminates at
        // once when the background job shuts it down.
        if (getInfo() == null) {
            ELog.e(Tag, "任务终结");
            progressListener.onError(lessonId, new Throwable("任务终结"));
            return;
        }

        final List<Integer> tsList = DownLoadInfoDaoUtils.getInstance().getCurTsList(lessonId);
        for (final M3U8Ts m3U8Ts : m3U8.getTsList()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    startDownVideoTs(dir, m3U8Ts, progressListener, basePath, m3U8, tsList, lessonId);
                }
            });
        }
    }

    /**
     * Downloads one segment into the lesson's directory. It reports progress after a full read, or
     * an error together with deleting the partial file. Segments already on disk with a stored
     * index are skipped.
     */
    private void startDownVideoTs(File dir, M3U8Ts m3U8Ts, PublishProgress progressListener, String basePath, M3U8 m3U8, List<Integer> tsList, String lessonId) {
        FileOutputStream fos = null;
        InputStream inputStream = null;
        long lastTime, nowTime;

        File file = new File(dir + File.separator + m3U8Ts.getFileName());

        if (info == null) {
            ELog.e(Tag, "info 为空,任务移除了");
            progressListener.onError(lessonId, new Throwable("任务已经删除"));
            return;
        }

        // Rejects segment names that resolve outside the lesson's directory, for example names
        // containing "..".
        if (!isInsideDir(dir, file)) {
            ELog.e(Tag, "文件名无效:" + m3U8Ts.getFileName());
            progressListener.onError(lessonId, new Throwable("文件名无效"));
            return;
        }

        if (file.exists() && tsList.contains(m3U8Ts.getIndex())) {
            ELog.e(Tag, "该文件不需要下载了---》");
        }

        // A file on disk whose index was never stored is downloaded again and overwritten.
        if (file.exists() && tsList.contains(m3U8Ts.getIndex())) {
            return;
        }

        try {
            // A segment path starting with "http" (this also covers "https") is used as an
            // absolute URL; any other path is appended to the playlist's base path. A path shorter
            // than four characters throws here and is handled as a failed segment.
            boolean isHttpUrl = "http".equals(m3U8Ts.getFile().substring(0, 4));
            String urlPath = isHttpUrl ? m3U8Ts.getFile() : basePath + m3U8Ts.getFile();
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // Timing starts after the response code arrives, so the speed measures only the
                // body transfer.
                lastTime = System.currentTimeMillis();

                inputStream = conn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024 * 80];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    // The running byte total starts from the stored length and is added to by both
                    // worker threads, one at a time.
                    synchronized (this) {
                        this.curLength += len;
                    }
                    fos.write(buf, 0, len);
                }

                nowTime = System.currentTimeMillis();
                long fileSize = file.length();
                // Integer bytes-per-millisecond, scaled to bytes per second. For example, 819200
                // bytes in 400 ms gives 2048 * 1000 = 2048000; a segment read within one
                // millisecond counts as 1 ms.
                long speed = fileSize / Math.max(1, nowTime - lastTime) * 1000;
                // The byte total passed on is the shared total for the whole lesson, not this
                // segment's size.
                progressListener.onDownloading(lessonId, m3U8Ts.getIndex(), m3U8.getTsList().size(), speed, this.curLength);
            } else {
                ELog.e(Tag, "链接失败");
                // A non-200 status is reported with the status code as the message.
                progressListener.onError(lessonId, new Throwable(String.valueOf(conn.getResponseCode())));
                deleteFile(file);
            }
        } catch (Exception e) {
            ELog.e(Tag, e.getMessage()+":"+m3U8Ts.getIndex());
            progressListener.onError(lessonId, e);
            deleteFile(file);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ELog.e(Tag, e.getMessage());
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ELog.e(Tag, e.getMessage());
                }
            }
        }
    }

    /**
     * Compares canonical paths so that ".." and links are resolved first. The separator appended
     * to the base stops a sibling such as ".../L10/x" from matching the directory ".../L1". A path
     * that cannot be resolved counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void deleteFile(File tsFile) {
        // Only regular files are deleted; a missing path or a directory is left alone.
        if (tsFile.exists() && tsFile.isFile()) {
            boolean delete = tsFile.delete();
            ELog.e(Tag, "删除" + delete);
        }
    }

    private void handlerError(Throwable e) {
        // Only an error whose message is exactly "Task running" leaves the task alone. Any other
        // error, including one with a null message, stops the current lesson.
        if (!"Task running".equals(e.getMessage())) {
            stop();
        }
    }

    /**
     * Interrupts the segment workers, marks the scheduler idle, drops the retry count and clears
     * info. A pause is sent only if a lesson was active, so calling this while idle sends no
     * event.
     */
    protected void stop() {
        if (executor != null) {
            executor.shutdownNow();
        }
        isRunning = false;
        String lessonId = null;
        if (info != null) {
            tryAgainCache.remove(info.lessonId);
            lessonId = info.lessonId;
        }
        info = null;
        if (lessonId != null) {
            dispatchPause(lessonId);
        }
    }

    private void dispatchOnStart(String targetLessonId) {
        Set<String> lessonIds = listenerHashMap.keySet();
        for (String lessonId : lessonIds) {
            if (targetLessonId.equals(lessonId)) {
                OnDownloadListener onDownloadListener = listenerHashMap.get(lessonId);
                if (onDownloadListener != null) {
                    onDownloadListener.onStart(lessonId);
                }
            }
        }
    }

    private void dispatchOnWait(String targetLessonId) {
        Set<String> lessonIds = listenerHashMap.keySet();
        for (String lessonId : lessonIds) {
            if (targetLessonId.equals(lessonId)) {
                OnDownloadListener onDownloadListener = listenerHashMap.get(lessonId);
                if (onDownloadListener != null) {
                    onDownloadListener.onWait(lessonId);
                }
            }
        }
    }

    /**
     * The listener receives the segment count before the current index, which is the reverse of
     * this method's parameter order. It also receives the stored index list, or null if the record
     * is missing.
     */
    private void dispatchOnDownloading(String targetLessonId, long curLength, int curTs, int allTs, long curspeed) {
        Set<String> lessonIds = listenerHashMap.keySet();
        for (String lessonId : lessonIds) {
            if (targetLessonId.equals(lessonId)) {
                OnDownloadListener onDownloadListener = listenerHashMap.get(lessonId);
                if (onDownloadListener != null) {
                    DownLoadInfo downLoadInfo = DownLoadInfoDaoUtils.getInstance().queryInfo(targetLessonId);
                    if (downLoadInfo != null) {
                        onDownloadListener.onDownloading(lessonId, curLength, allTs, curTs, curspeed, downLoadInfo.getTsIndexList());
                    } else {
                        onDownloadListener.onDownloading(lessonId, curLength, allTs, curTs, curspeed, null);
                    }
                }
            }
        }
    }


    /**
     * Marks the lesson finished in the database before notifying the listener. It then posts the
     * lessonId string on the default EventBus, so subscribers are notified even if no listener is
     * registered.
     */
    private void dispatchOnSuccess(String targetLessonId) {
        DownLoadInfoDaoUtils.getInstance().success(targetLessonId);
        Set<String> lessonIds = listenerHashMap.keySet();
        for (String lessonId : lessonIds) {
            if (targetLessonId.equals(lessonId)) {
                OnDownloadListener onDownloadListener = listenerHashMap.get(lessonId);
                if (onDownloadListener != null) {
                    onDownloadListener.onSuccess(lessonId);
                }
            }
        }
        EventBus.getDefault().post(targetLessonId);
    }


    private void dispatchOnError(String targetLessonId, Exception err) {
        ELog.e("Tag", " lesondId:" + targetLessonId + " 下载出错：" + err.getMessage());
        Set<String> lessonIds = listenerHashMap.keySet();
        for (String lessonId : lessonIds) {
            if (targetLessonId.equals(lessonId)) {
                OnDownloadListener onDownloadListener = listenerHashMap.get(lessonId);
                if (onDownloadListener != null) {
                    onDownloadListener.onError(lessonId, err);
                }
            }
        }
    }

    /**
     * Like the other dispatch methods, it scans the keys for an exact match. At most one listener
     * exists per lessonId, so at most one is notified.
     */
    private void dispatchPause(String targetLessonId) {
        Set<String> lessonIds = listenerHashMap.keySet();
        for (String lessonId : lessonIds) {
            if (targetLessonId.equals(lessonId)) {
                OnDownloadListener onDownloadListener = listenerHashMap.get(lessonId);
                if (onDownloadListener != null) {
                    onDownloadListener.onPause(lessonId);
                }
            }
        }
    }

}
