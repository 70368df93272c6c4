/*
 * Stores the download state of each cached lesson's m3u8/ts video: segment count, finished segment
 * indexes (as a list and as a JSON string), downloaded length, local directories, a finish flag
 * and play position. Most methods locate a row by lessonId through queryInfo. The usual order is
 * hasThisInfoOrAddInfo to create the row, saveFinishUrlInfo to record segment count and paths,
 * updateDownloading as each segment lands, then success, which sets the finish flag only when the
 * recorded index count matches the segment count. Progress, completion and play-time writes run in
 * asynchronous transactions; every other call works on the caller's thread.
 */
package com.GarriRa.TongKai.db;

import android.database.Cursor;

import com.GarriRa.TongKai.db.base.DaoManager;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.gen.DownLoadInfoDao;
import com.GarriRa.TongKai.util.AppUtil;
import com.google.gson.Gson;
import com.hdl.elog.ELog;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存的表调用中心
 */
public class DownLoadInfoDaoUtils {
    /**
     * Created lazily by getInstance on first call and then reused.
     */
    private static DownLoadInfoDaoUtils instance = null;
    private static final String TAG = DownLoadInfoDaoUtils.class.getSimpleName();
    private DaoManager mManager;

    private DownLoadInfoDaoUtils() {
        mManager = DaoManager.getInstance();
    }

    public static DownLoadInfoDaoUtils getInstance() {
        if (instance == null) {
            instance = new DownLoadInfoDaoUtils();
        }
        return instance;

    }

    public DaoManager getDaoManager() {
        return mManager;
    }

    public void insertInfo(DownLoadInfo downLoadInfo) {
        mManager.getDaoSession().getDownLoadInfoDao().insert(downLoadInfo);
    }

    public List<DownLoadInfo> queryAll() {
        return mManager.getDaoSession().getDownLoadInfoDao().loadAll();
    }

    public long queryAllTotalSize() {
        // Sums curDownloadLength over every row, finished or not; the aggregate yields one row, so
        // moveToFirst lands on it, and the cursor is closed before returning.
        Cursor cursor = mManager.getDaoSession().getDatabase().rawQuery("SELECT SUM(" + DownLoadInfoDao.Properties.CurDownloadLength.columnName + ") FROM DOWN_LOAD_INFO", new String[]{});
        cursor.moveToFirst();
        long sum = cursor.getLong(0);
        cursor.close();
        return sum;
    }

    /**
     * 根据课程id查询下载完成的缓存信息
     */

    public List<DownLoadInfo> queryAllByCourseId(String courseId) {
        DownLoadInfoDao downLoadInfoDao = mManager.getDaoSession().getDownLoadInfoDao();
        QueryBuilder<DownLoadInfo> qb = downLoadInfoDao.queryBuilder();
        // Matches the course id and a finish flag equal to the string "true"; a count is run on
        // the built query, then the list is returned in ascending SortIndex order.
        return qb.where(DownLoadInfoDao.Properties.CourseId.eq(courseId), DownLoadInfoDao.Properties.IsDownloadFinish.eq("true")).orderAsc(DownLoadInfoDao.Properties.SortIndex).count() >= 0
                ? qb.list() : null;
    }

    /**
     * 查询所有下载完成的记录数
     */
    public long queryAllFinishCount() {
        DownLoadInfoDao downLoadInfoDao = mManager.getDaoSession().getDownLoadInfoDao();
        QueryBuilder<DownLoadInfo> qb = downLoadInfoDao.queryBuilder();
        // The ordering has no effect on a count; only the finish filter matters.
        return qb.where(DownLoadInfoDao.Properties.IsDownloadFinish.eq("true")).orderAsc(DownLoadInfoDao.Properties.SortIndex).count();
    }

    /**
     * 根据课程id查询全部缓存信息
     */
    public List<DownLoadInfo> queryFinishedOrNotByCourseId(String courseId) {
        DownLoadInfoDao downLoadInfoDao = mManager.getDaoSession().getDownLoadInfoDao();
        QueryBuilder<DownLoadInfo> qb = downLoadInfoDao.queryBuilder();
        // Returns finished and unfinished rows alike, ordered by LessonId rather than SortIndex.
        return qb.where(DownLoadInfoDao.Properties.CourseId.eq(courseId)).orderAsc(DownLoadInfoDao.Properties.LessonId).list();
    }

    /**
     * 根据课程id查询数据条数
     */
    public long queryCountByCourseId(String courseId) {
        DownLoadInfoDao downLoadInfoDao = mManager.getDaoSession().getDownLoadInfoDao();
        QueryBuilder<DownLoadInfo> qb = downLoadInfoDao.queryBuilder();
        return qb.where(DownLoadInfoDao.Properties.CourseId.eq(courseId)).count();
    }

    /**
     * 查询下载完成的
     */
    public List<DownLoadInfo> queryDownLoadFinish() {
        DownLoadInfoDao downLoadInfoDao = mManager.getDaoSession().getDownLoadInfoDao();
        QueryBuilder<DownLoadInfo> qb = downLoadInfoDao.queryBuilder();
        return qb.where(DownLoadInfoDao.Properties.IsDownloadFinish.eq("true")).list();
    }

    /**
     * 查询未完成数据
     */
    public List<DownLoadInfo> queryDownLoadNotFinish() {
        DownLoadInfoDao downLoadInfoDao = mManager.getDaoSession().getDownLoadInfoDao();
        QueryBuilder<DownLoadInfo> qb = downLoadInfoDao.queryBuilder();
        // Every row whose finish flag does not equal "true" counts as unfinished.
        return qb.where(DownLoadInfoDao.Properties.IsDownloadFinish.notEq("true")).list();
    }

    /**
     * 根据课程id查询未完成数据
     */
    public List<DownLoadInfo> queryDownLoadNotFinishByCourseId(String courseId) {
        DownLoadInfoDao downLoadInfoDao = mManager.getDaoSession().getDownLoadInfoDao();
        QueryBuilder<DownLoadInfo> qb = downLoadInfoDao.queryBuilder();
        return qb.where(DownLoadInfoDao.Properties.IsDownloadFinish.notEq("true"), DownLoadInfoDao.Properties.CourseId.eq(courseId)).list();
    }

    /**
     * 根据课程id查询下载完成数据
     */
    public List<DownLoadInfo> queryDownLoadFinishByCourseId(String courseId) {
        DownLoadInfoDao downLoadInfoDao = mManager.getDaoSession().getDownLoadInfoDao();
        QueryBuilder<DownLoadInfo> qb = downLoadInfoDao.queryBuilder();
        return qb.where(DownLoadInfoDao.Properties.IsDownloadFinish.eq("true"), DownLoadInfoDao.Properties.CourseId.eq(courseId)).list();

    }

    /**
     * 根据主键删除记录
     */
    public void deleteDownLoadInfo(long id) {
        mManager.getDaoSession().getDownLoadInfoDao().deleteByKey(id);
    }

    public void updateInfo(DownLoadInfo downLoadInfo) {
        mManager.getDaoSession().getDownLoadInfoDao().update(downLoadInfo);
    }

    /**
     * 根据lessonId查询是否存在
     */
    public DownLoadInfo queryInfo(String lessonId) {
        DownLoadInfoDao downLoadInfoDao = mManager.getDaoSession().getDownLoadInfoDao();
        QueryBuilder<DownLoadInfo> qb = downLoadInfoDao.queryBuilder();
        // Nothing here forces lessonId to be unique; when several rows match, the first listed is
        // returned, and null when none do.
        List<DownLoadInfo> downLoadInfos = qb.where(DownLoadInfoDao.Properties.LessonId.eq(lessonId)).list();
        if (downLoadInfos.size() > 0) {
            return downLoadInfos.get(0);
        } else {
            return null;
        }

    }

    /**
     * Clears the recorded indexes in both forms and the downloaded length, deletes the local m3u8
     * files through AppUtil, then saves; segment count and directory paths are kept.
     */
    public void resetInfo(DownLoadInfo downLoadInfo) {
        downLoadInfo.tsIndexList2StrCache = "";
        downLoadInfo.tsIndexList = new ArrayList<>();
        downLoadInfo.curDownloadLength = 0L;
        AppUtil.deleteM3U8File(downLoadInfo);
        updateInfo(downLoadInfo);
    }

    /**
     * A null return means newInfo was just inserted as the row; a non-null return is the stored
     * row, and newInfo is not written.
     */
    public DownLoadInfo hasThisInfoOrAddInfo(DownLoadInfo newInfo) {
        DownLoadInfo storedInfo = queryInfo(newInfo.lessonId);
        if (storedInfo == null) {
            insertInfo(newInfo);
            return null;
        } else {
            return storedInfo;
        }

    }

    /**
     * 保存ts下载内容
     */

    public DownLoadInfo saveFinishUrlInfo(String lessonId, String m3u8FileName, String m3u8DirStr, String videoDirStr, int tsSize) {
        // Only fills in a row that already exists, so it must follow hasThisInfoOrAddInfo; with no
        // row it returns null and writes nothing.
        DownLoadInfo downLoadInfo = queryInfo(lessonId);
        if (downLoadInfo != null) {
            downLoadInfo.tsNumber = tsSize;
            downLoadInfo.m3u8FileName = m3u8FileName;
            downLoadInfo.m3u8LocalDirUrl = m3u8DirStr;
            downLoadInfo.videoTsLocalDirUrl = videoDirStr;
            updateInfo(downLoadInfo);
        }
        return downLoadInfo;
    }

    /**
     * 更新缓存进度
     */
    public AsyncOperation updateDownloading(final String lessonId, final long load, int curIndex) {
        // Runs asynchronously. Each run re-reads the row, so writes land after this method
        // returns, unless the caller waits for the returned operation.
        return mManager.getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DownLoadInfo downLoadInfo = queryInfo(lessonId);
                if (downLoadInfo == null) {
                    return;
                }
                // The length is taken from the size of the ts directory on disk; a zero or missing
                // directory leaves the previous length in place instead of resetting it.
                File tsFile = new File(downLoadInfo.videoTsLocalDirUrl);
                if (tsFile.exists()) {
                    //需要从文件中获取出文件夹的大小
                    long folderSize = AppUtil.getFolderSize(tsFile);
                    if (folderSize > 0) {
                        downLoadInfo.curDownloadLength = folderSize;
                    }
                }
                if (downLoadInfo != null) {
                    List<Integer> tsIndexList = downLoadInfo.getTsIndexList();
                    // A repeated report of the same segment is ignored, so the count that success
                    // compares stays correct. Example: reports 0, 1, 1, 2 leave [0, 1, 2], size 3.
                    if (!tsIndexList.contains(curIndex)) {
                        tsIndexList.add(curIndex);
                    }
                    // The JSON string is the form that is persisted, so it is rebuilt from the
                    // list before each update.
                    downLoadInfo.tsIndexList2StrCache = new Gson().toJson(tsIndexList);
                    updateInfo(downLoadInfo);
                }
            }
        });

    }

    public void success(final String lessonId) {
        mManager.getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DownLoadInfo downLoadInfo = queryInfo(lessonId);
                if (downLoadInfo != null) {
                    List<Integer> tsIndexList = downLoadInfo.getTsIndexList();
                    // Example: tsNumber 3 with indexes [0, 1, 2] sets the flag; with [0, 2] the
                    // flag stays false and the counts and sorted indexes are logged for
                    // comparison.
                    if (tsIndexList.size() == downLoadInfo.tsNumber) {
                        downLoadInfo.isDownloadFinish = true;
                        updateInfo(downLoadInfo);
                    } else {
                        ELog.e(downLoadInfo.tsNumber);
                        ELog.e(downLoadInfo.getTsIndexList().size());
                        Object[] objects = tsIndexList.toArray();
                        Arrays.sort(objects);
                        ELog.e(downLoadInfo.tsIndexList2StrCache);
                        ELog.e(new Gson().toJson(objects));
                    }
                }
            }
        });
    }

    /**
     * 获取当前已经缓存的ts文件
     */
    public List<Integer> getCurTsList(String lessonId) {
        // Gives an empty list when no row exists or the lookup throws, so callers never get null.
        try {
            DownLoadInfo downLoadInfo = queryInfo(lessonId);
            if (downLoadInfo != null) {
                return downLoadInfo.getTsIndexList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 更新播放进度
     */
    public void updatePlayTime(String courseId, String lessonId, final int playTime, final int totalTime) {
        mManager.getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // The row is found by lessonId alone; the course id does not narrow the lookup.
                DownLoadInfo downLoadInfo = queryInfo(lessonId);
                if (downLoadInfo != null) {
                    downLoadInfo.playTime = playTime;
                    downLoadInfo.totalTime = totalTime;
                    mManager.getDaoSession().getDownLoadInfoDao().update(downLoadInfo);
                }
            }
        });

    }
}
