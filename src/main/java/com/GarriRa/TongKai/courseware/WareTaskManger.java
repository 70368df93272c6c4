/*
 * Keeps an in-memory list of courseware download records and a sparse map of live download tasks
 * keyed by task id, and passes status and progress queries to FileDownloader. The record list is
 * loaded from the database when the single instance is built. addTask builds a local file path
 * from the URL and type, derives the download id from URL and path, and stores a new record in
 * both the database and the list; removeTask reverses each of those steps and deletes the file.
 * onCreate binds the download service and registers a listener that asks the view to refresh on
 * connect or disconnect; onDestroy removes that listener and clears the task map.
 */
package com.GarriRa.TongKai.courseware;

import android.text.TextUtils;
import android.util.SparseArray;

import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.interfaces.DownloadView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Function: 课件管理
 */
public class WareTaskManger {

    /**
     * Live tasks keyed by their int id; addTaskForViewHolder and addDownloadTask both put into it,
     * so a second task with the same id replaces the first.
     */
    private SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();
    private FileDownloadConnectListener listener;

    /**
     * Copy of the database rows that getById scans in order; addTask appends, removeTask removes,
     * and getAllByCourseId(0) replaces it with a fresh load.
     */
    private List<CourseWareModel> modelList;

    public static WareTaskManger getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Runs once, through the holder class, so the list reflects the database at first use of
     * getImpl until something reloads it.
     */
    private WareTaskManger() {
        dbController = WareDaoUtils.getInstance();
        modelList = dbController.getAllTasks();
    }


    public void addTaskForViewHolder(final BaseDownloadTask task) {
        taskSparseArray.put(task.getId(), task);
    }

    public void removeTaskForViewHolder(final int id) {
        taskSparseArray.remove(id);
    }

    /**
     * 移除删除任务
     */
    public void removeDownloadTask(final int id) {
        taskSparseArray.remove(id);
    }

    public void removeTask(final int id) {
        // The record is fetched before anything is removed because its stored path is needed after
        // the database row is gone, both for the downloader's clear call and for deleting the
        // file.
        CourseWareModel wareModel = getById(id);
        removeDownloadTask(id);
        modelList.remove(wareModel);

        dbController.removeTask(id);

        // Drops the downloader's own record of this id and target path, so a later download with
        // the same id starts again instead of resuming.
        FileDownloader.getImpl().clear(id, wareModel.getPath());

        File file = new File(wareModel.getPath());
        file.delete();
    }

    /**
     * Ids are narrowed to int because the map keys are int; if no live task has this id, nothing
     * is tagged.
     */
    public void updateViewHolder(final long id, final Object tag) {
        BaseDownloadTask task = taskSparseArray.get((int) id);
        if (task != null) {
            task.setTag(tag);
        }
    }

    private void releaseTask() {
        taskSparseArray.clear();
    }

    /**
     * 连接监听事件
     */
    private void registerServiceConnectionListener(final WeakReference<DownloadView> weakReference) {
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }

        listener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                if (weakReference != null && weakReference.get() != null) {
                    weakReference.get().postNotifyDataChanged();
                }
            }

            @Override
            public void disconnected() {
                if (weakReference != null && weakReference.get() != null) {
                    weakReference.get().postNotifyDataChanged();
                }
            }
        };
        //添加服务监听器
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    private void unregisterServiceConnectionListener() {
        //移除服务监听
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
    }

    /**
     * The listener is only registered when the service is not yet connected, so if it is already
     * bound the view reference is not kept at all.
     */
    public void onCreate(final WeakReference<DownloadView> activityWeakReference) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener(activityWeakReference);
        }
    }

    public void onDestroy() {
        // Unregisters the listener before clearing the tasks; unregister also nulls the field, so
        // the next onCreate starts from no listener.
        unregisterServiceConnectionListener();
        releaseTask();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public CourseWareModel get(int position) {
        return modelList.get(position);
    }

    public CourseWareModel getById(int id) {
        for (CourseWareModel model : modelList) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    /**
     * True only for FileDownloader's completed status; paused, error and in-progress statuses all
     * give false.
     */
    public boolean isDownloaded(final int status) {
        return status == FileDownloadStatus.completed;
    }

    public int getStatus(final long id, final String path) {
        return FileDownloader.getImpl().getStatus((int) id, path);
    }

    public long getTotal(final long id) {
        return FileDownloader.getImpl().getTotal((int) id);
    }

    public long getSoFar(final long id) {
        return FileDownloader.getImpl().getSoFar((int) id);
    }

    private WareDaoUtils dbController;

    /**
     * Returns false when the URL is empty or a record with the derived id already exists. Example:
     * URL ending in "/lesson1.pdf" gives path dir + "/lesson1.pdf" for type 0 and dir +
     * "/2_lesson1.pdf" for type 2. Because the id comes from URL plus path, the same URL under two
     * types yields two separate records.
     */
    public boolean addTask(final CourseWareModel model) {

        int id = -1;
        boolean result = false;
        String url = model.getUrl();
        String path = "";
        if (TextUtils.isEmpty(url)) {
            path = "";
        } else if (model.getType() == 0) {
            path = Config.CourseWareDownloadDir + "/" + url.substring(url.lastIndexOf("/") + 1);
        } else {
            path = Config.CourseWareDownloadDir + "/" + model.getType() + "_" + url.substring(url.lastIndexOf("/") + 1);
        }

        // Path is empty only when the URL is empty, so in practice this branch depends on the URL
        // alone.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            result = false;
        } else {
            id = FileDownloadUtils.generateId(url, path);
            // getImpl() returns this same singleton, so this is a duplicate check against the
            // in-memory list.
            CourseWareModel bean = getImpl().getById(id);
            if (bean == null) {
                model.setId(id);
                model.setPath(path);

                // Written to the database first and then to the list, so both hold the same object
                // with the id and path just set.
                dbController.addTask(model);
                modelList.add(model);
                result = true;
            }
        }
        return result;

    }

    public CourseWareModel updateTaskModelTotal(final int id, final long total) {
        return dbController.updateTaskModelTotal(id, total);
    }

    public void addDownloadTask(final BaseDownloadTask task) {
        taskSparseArray.put(task.getId(), task);
    }

    /**
     * Only courseId 0 refreshes the shared list; any other id is read straight from the database
     * and leaves modelList unchanged.
     */
    public List<CourseWareModel> getAllByCourseId(int courseId) {
        // 0 :重新加载并返回全部课件

        if (courseId == 0) {
            modelList = dbController.getAllTasks();
            return modelList;
        }
        return dbController.getAllListByCourse(courseId);
    }

    /**
     * Holder idiom: the instance is created when getImpl first touches this class, and class
     * initialisation makes that happen once.
     */
    private static final class HolderClass {
        private static final WareTaskManger INSTANCE = new WareTaskManger();
    }


}
