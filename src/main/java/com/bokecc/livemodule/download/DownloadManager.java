/*
 * Keeps one process-wide manager, built by the holder class on the first getImpl, with a
 * lock-guarded list of updaters. Each FileDownloader event is delivered to a copy of that list, so
 * an updater may add or remove itself inside a callback. Error and pause also drop the task from
 * TasksManager. Completion records status 18 before notifying, then hands the file to one unzip
 * thread, which handles finished downloads one after another. startDownload only configures a task
 * that uses this listener, and starting it is up to the caller.
 */
package com.bokecc.livemodule.download;

import com.ixrovia.common.entity.EventMessage;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Runs the CC replay downloads and fans each FileDownloader callback out to every registered
 * DownloadStatusUpdater. A finished download is a .ccr zip: its model goes to status 18 and the
 * file is unzipped off the main thread into the folder of the same name without ".ccr"; then the
 * model goes to 20 (onUnZipFinish, and EventMessage with the task id posted on EventBus) or, when
 * the file is no zip with entries, to 21 (onUnZipError).
 */
public class DownloadManager {

    /**
     * Guarded by its own monitor and read only through the copies made by updaters().
     */
    private final ArrayList<DownloadStatusUpdater> updaterList = new ArrayList<>();
    /**
     * One thread, so two finished replays never unzip at once and they finish in the order they
     * completed.
     */
    private final ExecutorService unZipExecutor = Executors.newSingleThreadExecutor();

    /**
     * The holder class is loaded on the first call, which gives lazy creation without a lock.
     */
    public static DownloadManager getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * The folder a .ccr file unzips into: its path without the ".ccr" ending.
     */
    public static String getUnZipDir(String ccrPath) {
        // For example, /d/a.ccr gives /d/a. A path without that ending gets "_unzip" appended, so
        // /d/a.zip gives /d/a.zip_unzip, and the folder never has the same path as the file.
        return ccrPath.endsWith(".ccr") ? ccrPath.substring(0, ccrPath.length() - 4) : ccrPath + "_unzip";
    }

    @SuppressWarnings("unchecked")
    private List<DownloadStatusUpdater> updaters() {
        synchronized (updaterList) {
            // A shallow copy taken under the lock and iterated without it. An updater that removes
            // itself during a callback does not disturb the loop, but it still receives the
            // current event.
            return (List<DownloadStatusUpdater>) updaterList.clone();
        }
    }

    /**
     * Every callback forwards to each registered updater in the order they were added.
     */
    private FileDownloadListener lis = new FileDownloadSampleListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (DownloadStatusUpdater updater : updaters()) {
                updater.pending(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {
            for (DownloadStatusUpdater updater : updaters()) {
                updater.started(task);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            for (DownloadStatusUpdater updater : updaters()) {
                updater.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (DownloadStatusUpdater updater : updaters()) {
                updater.progress(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            for (DownloadStatusUpdater updater : updaters()) {
                updater.error(task, e);
            }
            // The task is dropped from TasksManager only after every updater has been told of the
            // error.
            TasksManager.getImpl().removeDownloadTask(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (DownloadStatusUpdater updater : updaters()) {
                updater.paused(task, soFarBytes, totalBytes);
            }
            // A paused task is dropped from TasksManager in the same way as a failed one.
            TasksManager.getImpl().removeDownloadTask(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // 18 (downloaded, waiting to unzip) is stored before the updaters hear of it.
            TasksManager.getImpl().updateTask(task.getId(), 18, task.getLargeFileTotalBytes());
            for (DownloadStatusUpdater updater : updaters()) {
                updater.completed(task);
            }
            // unZip only queues the work, so this callback returns without waiting for the unzip.
            unZip(task);
        }
    };

    private void unZip(final BaseDownloadTask task) {
        unZipExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String path = task.getTargetFilePath();
                // The total is read once, so whichever of status 21 or 20 is stored records the
                // same size.
                long total = task.getLargeFileTotalBytes();
                try {
                    // Only an IOException is caught here and turned into status 21.
                    unZipFile(new File(path), new File(getUnZipDir(path)));
                } catch (IOException e) {
                    TasksManager.getImpl().updateTask(task.getId(), 21, total);
                    for (DownloadStatusUpdater updater : updaters()) {
                        updater.onUnZipError(task, e.getMessage());
                    }
                    // The return means status 20 and the EventMessage happen for successful unzips
                    // only.
                    return;
                }
                TasksManager.getImpl().updateTask(task.getId(), 20, total);
                for (DownloadStatusUpdater updater : updaters()) {
                    updater.onUnZipFinish(task);
                }
                // Posted from the unzip thread, after status 20 is stored and every updater has
                // been told.
                EventBus.getDefault().post(new EventMessage(task.getId()));
            }
        });
    }

    /**
     * Writes every entry of the zip below dir; a file that holds no zip entry fails.
     */
    static void unZipFile(File zip, File dir) throws IOException {
        // Counts every entry, folders included, so an empty or non-zip file reaches the check at
        // the end with 0.
        int entries = 0;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                entries++;
                // Entry names are joined to dir as they stand, for example "doc/1.jpg" becomes
                // dir/doc/1.jpg.
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made first because a file entry can come before its folder
                // entry, or without one.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // in.read returns only the current entry's bytes and -1 at its end, so each
                    // file gets just its own data.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        if (entries == 0) {
            throw new IOException(zip.getName() + " is not a replay package");
        }
    }

    /**
     * Only builds the task; the caller registers it with TasksManager and starts it.
     */
    public BaseDownloadTask startDownload(String url, String path) {
        // Allows up to 3 automatic retries and at most 100 progress callbacks over the whole
        // download, and sends every event to lis.
        return FileDownloader.getImpl().create(url)
                .setPath(path)
                .setAutoRetryTimes(3)
                .setCallbackProgressTimes(100)
                .setListener(lis);
    }

    public void addUpdater(DownloadStatusUpdater updater) {
        synchronized (updaterList) {
            // Adding the same updater twice has no effect, so it is never told of one event twice.
            if (!updaterList.contains(updater)) {
                updaterList.add(updater);
            }
        }
    }

    public boolean removeUpdater(DownloadStatusUpdater updater) {
        synchronized (updaterList) {
            // Returns false when the updater was not registered.
            return updaterList.remove(updater);
        }
    }

    public boolean isExist(DownloadStatusUpdater updater) {
        synchronized (updaterList) {
            return updaterList.contains(updater);
        }
    }

    /**
     * FileDownloader's callbacks (on the main thread) plus the end of the unzip (on the unzip
     * thread).
     */
    public interface DownloadStatusUpdater {
        void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void started(BaseDownloadTask task);

        void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void error(BaseDownloadTask task, Throwable e);

        void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void completed(BaseDownloadTask task);

        /**
         * Called on the unzip thread after status 20 is stored and before the EventMessage is
         * posted.
         */
        void onUnZipFinish(BaseDownloadTask task);

        void onUnZipError(BaseDownloadTask task, String message);
    }

    private static final class HolderClass {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }
}
