/*
 * Holds a process-wide singleton that creates FileDownloader tasks sharing one listener and fans
 * every listener callback out to all registered DownloadStatusUpdater objects. Updaters join
 * through addUpdater and leave through removeUpdater, and the list is copied before each dispatch.
 * After error, paused and completed callbacks it also updates task bookkeeping in WareTaskManger,
 * and on completion it posts the updated model on the default EventBus.
 */
package com.GarriRa.TongKai.courseware;

import android.text.TextUtils;

import com.GarriRa.TongKai.entity.CourseWareModel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WareDownloadManager {

    /**
     * Registered updaters with no duplicates; each is called in the order it was added.
     */
    private ArrayList<DownloadStatusUpdater> updaterList = new ArrayList<>();


    /**
     * The instance is created by the holder class when it is first loaded, so it exists only once
     * getImpl is called.
     */
    public static WareDownloadManager getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * One listener shared by every task this manager creates; it only relays callbacks and adds
     * the bookkeeping steps.
     */
    private FileDownloadListener listener = new FileDownloadSampleListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Each callback iterates a clone, so an updater that adds or removes updaters while it
            // runs does not disturb the loop in progress.
            final List<DownloadStatusUpdater> updaterListCopy = (List<DownloadStatusUpdater>) updaterList.clone();
            for (DownloadStatusUpdater updater : updaterListCopy) {
                updater.pending(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {
            final List<DownloadStatusUpdater> updaterListCopy = (List<DownloadStatusUpdater>) updaterList.clone();
            for (DownloadStatusUpdater updater : updaterListCopy) {
                updater.started(task);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            // Only connected calls the superclass before relaying.
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            final List<DownloadStatusUpdater> updaterListCopy = (List<DownloadStatusUpdater>) updaterList.clone();
            for (DownloadStatusUpdater updater : updaterListCopy) {
                updater.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            final List<DownloadStatusUpdater> updaterListCopy = (List<DownloadStatusUpdater>) updaterList.clone();
            for (DownloadStatusUpdater updater : updaterListCopy) {
                updater.progress(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            final List<DownloadStatusUpdater> updaterListCopy = (List<DownloadStatusUpdater>) updaterList.clone();
            for (DownloadStatusUpdater updater : updaterListCopy) {
                updater.error(task, e);
            }
            // The task record is removed only after all updaters have received the error.
            WareTaskManger.getImpl().removeDownloadTask(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            final List<DownloadStatusUpdater> updaterListCopy = (List<DownloadStatusUpdater>) updaterList.clone();
            for (DownloadStatusUpdater updater : updaterListCopy) {
                updater.paused(task, soFarBytes, totalBytes);
            }
            WareTaskManger.getImpl().removeDownloadTask(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task) {

            final List<DownloadStatusUpdater> updaterListCopy = (List<DownloadStatusUpdater>) updaterList.clone();
            for (DownloadStatusUpdater updater : updaterListCopy) {
                updater.completed(task);
            }
            // Stores the final size on the task's model and returns that model, or null; the
            // task's link to its view holder is then dropped.
            CourseWareModel courseWareModel = WareTaskManger.getImpl().updateTaskModelTotal(task.getId(), task.getLargeFileTotalBytes());
            WareTaskManger.getImpl().removeTaskForViewHolder(task.getId());

            // 发送消息通知
            if(courseWareModel != null && !TextUtils.isEmpty(courseWareModel.getFileName())){
                EventBus.getDefault().post(courseWareModel);
            }
        }
    };

    /**
     * Configures a task for the given URL and path with 3 automatic retries, up to 100 progress
     * callbacks and the shared listener. It is not started here: the caller must call start on the
     * returned task.
     */
    public BaseDownloadTask startDownload(String url, String path) {
        return FileDownloader.getImpl().create(url)
                .setPath(path)
                .setAutoRetryTimes(3)
                .setCallbackProgressTimes(100)
                .setListener(listener);

    }


    /**
     * Adding an updater that is already registered does nothing, so repeated binds cannot double
     * its callbacks.
     */
    public void addUpdater(final DownloadStatusUpdater updater) {
        if (!updaterList.contains(updater)) {
            updaterList.add(updater);
        }
    }

    /**
     * Returns true only if the updater was registered.
     */
    public boolean removeUpdater(final DownloadStatusUpdater updater) {
        return updaterList.remove(updater);
    }

    public boolean isExist(DownloadStatusUpdater listener) {
        return updaterList.contains(listener);
    }


    /**
     * Mirrors the listener callbacks with the same arguments; implementations receive them once
     * for each registration.
     */
    public interface DownloadStatusUpdater {
        void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void started(BaseDownloadTask task);

        void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void error(BaseDownloadTask task, Throwable e);

        void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void completed(BaseDownloadTask task);
    }

    private static final class HolderClass {
        private static final WareDownloadManager INSTANCE = new WareDownloadManager();
    }


}
