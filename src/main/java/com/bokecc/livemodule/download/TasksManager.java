package com.bokecc.livemodule.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.SparseArray;

import com.ixrovia.common.CommonApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the CC replay downloads: their models (saved in the "cc_tasks" database so they outlive the
 * app), the running download tasks by id so a list row can tag itself on its task, and the
 * connection to FileDownloader's service.
 */
public class TasksManager {

    /**
     * Where the .ccr files are saved; each unzips into the folder of the same name without ".ccr".
     */
    public static final String CC_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/CCDownload";

    private SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();
    private FileDownloadConnectListener listener;
    private TasksDBHelper dbController;
    /**
     * Every model, loaded once; addTask and removeTask keep it in step with the table. A copy-on-write
     * list, because the delete screens remove from a background thread while rows read it.
     */
    private List<TasksManagerModel> modelList;

    public static TasksManager getImpl() {
        return HolderClass.INSTANCE;
    }

    private TasksManager() {
        dbController = new TasksDBHelper(CommonApplication.getAppContext());
        modelList = new CopyOnWriteArrayList<>(dbController.getAllTasks());
    }

    public List<TasksManagerModel> getTask() {
        return modelList;
    }

    public TasksManagerModel getById(int id) {
        for (TasksManagerModel model : modelList) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    /**
     * Adds the download of url into path under name, or returns the model already kept for that url
     * and path (the id is FileDownloader's id of both).
     */
    public TasksManagerModel addTask(String url, String path, String name) {
        int id = FileDownloadUtils.generateId(url, path);
        TasksManagerModel model = getById(id);
        if (model == null) {
            model = new TasksManagerModel(id, name, url, path, 10, 0);
            dbController.insert(model);
            modelList.add(model);
        }
        return model;
    }

    /**
     * Sets the status (and the total size) of the model and its row.
     */
    public void updateTask(int id, int status, long total) {
        TasksManagerModel model = getById(id);
        if (model != null) {
            model.setTaskStatus(status);
            model.setTotal(total);
        }
        dbController.update(id, status, total);
    }

    /**
     * Drops the model and its row, the downloader's record and the downloaded and unzipped files.
     */
    public void removeTask(int id) {
        TasksManagerModel model = getById(id);
        if (model == null) {
            return;
        }
        removeDownloadTask(id);
        modelList.remove(model);
        dbController.delete(id);
        FileDownloader.getImpl().clear(id, model.getPath());
        new File(model.getPath()).delete();
        deleteDir(new File(DownloadManager.getUnZipDir(model.getPath())));
    }

    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    public void addDownloadTask(BaseDownloadTask task) {
        taskSparseArray.put(task.getId(), task);
    }

    public void removeDownloadTask(int id) {
        taskSparseArray.remove(id);
    }

    /**
     * Tags the running task of this id with the row showing it, so its callbacks reach that row.
     */
    public void updateViewHolder(int id, Object tag) {
        BaseDownloadTask task = taskSparseArray.get(id);
        if (task != null) {
            task.setTag(tag);
        }
    }

    /**
     * Binds FileDownloader's service if it is not connected yet; the view reloads its rows when the
     * service connects or disconnects. The view is held weakly.
     */
    public void onCreate(final WeakReference<DownloadView> activityWeakReference) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            if (listener != null) {
                FileDownloader.getImpl().removeServiceConnectListener(listener);
            }
            listener = new FileDownloadConnectListener() {
                @Override
                public void connected() {
                    notifyView(activityWeakReference);
                }

                @Override
                public void disconnected() {
                    notifyView(activityWeakReference);
                }
            };
            FileDownloader.getImpl().addServiceConnectListener(listener);
        }
    }

    private void notifyView(WeakReference<DownloadView> weakReference) {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().postNotifyDataChanged();
        }
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public boolean isDownloaded(int status) {
        return status == FileDownloadStatus.completed;
    }

    public int getStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    private static final class HolderClass {
        private static final TasksManager INSTANCE = new TasksManager();
    }

    /**
     * The "tasks" table of the CC downloads.
     */
    private static class TasksDBHelper extends SQLiteOpenHelper {
        private static final String TABLE = "tasks";

        TasksDBHelper(Context context) {
            super(context, "cc_tasks.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, url TEXT, path TEXT,"
                    + " status INTEGER, total INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        List<TasksManagerModel> getAllTasks() {
            List<TasksManagerModel> list = new ArrayList<>();
            Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
            try {
                while (c.moveToNext()) {
                    list.add(new TasksManagerModel(c.getInt(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("url")),
                            c.getString(c.getColumnIndex("path")),
                            c.getInt(c.getColumnIndex("status")),
                            c.getLong(c.getColumnIndex("total"))));
                }
            } finally {
                c.close();
            }
            return list;
        }

        void insert(TasksManagerModel model) {
            ContentValues values = new ContentValues();
            values.put("id", model.getId());
            values.put("name", model.getName());
            values.put("url", model.getUrl());
            values.put("path", model.getPath());
            values.put("status", model.getTaskStatus());
            values.put("total", model.getTotal());
            getWritableDatabase().insert(TABLE, null, values);
        }

        void update(int id, int status, long total) {
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("total", total);
            getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
        }

        void delete(int id) {
            getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
