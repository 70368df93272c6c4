/*
 * Reads and writes course records through the shared DaoManager session and turns every stored
 * course into a LiveFolder for a video listing. Inserts run in an asynchronous transaction, while
 * reads and deletes run on the caller's thread.
 */
package com.GarriRa.TongKai.db;

import com.GarriRa.TongKai.db.base.DaoManager;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.LiveFolder;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoUtils {
    private static final String TAG = CourseInfoUtils.class.getSimpleName();
    private DaoManager mManager;

    public CourseInfoUtils() {
        mManager = DaoManager.getInstance();
    }

    public DaoManager getDaoManager() {
        return mManager;
    }

    /**
     * 异步插入或替换课程记录
     */
    public void insertOrReplace(CourseInfo info) {
        // Returns before the row is written, so a queryAll called straight after may not yet see
        // it.
        mManager.getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                mManager.getDaoSession().getCourseInfoDao().insertOrReplace(info);
            }
        });
    }

    /**
     * 查询所有课程记录
     */
    public List<CourseInfo> queryAll() {
        return mManager.getDaoSession().getCourseInfoDao().loadAll();
    }

    /**
     * 查询所有视频类
     */

    public List<LiveFolder> getVideoFolder() {
        List<CourseInfo> all = queryAll();
        List<LiveFolder> liveFolders = new ArrayList<>();
        if (all != null && all.size() > 0) {
            for (CourseInfo courseInfo : all) {
                // Each course id is parsed as an int, which throws NumberFormatException for a
                // non-numeric id; the empty string and 1 are the same for every folder.
                LiveFolder liveFolder = new LiveFolder(courseInfo.getPicture(), courseInfo.getTitle(), Integer.parseInt(courseInfo.getId()), "", 1);
                liveFolders.add(liveFolder);
            }
        }
        return liveFolders;
    }

    /**
     * 根据主键id删除
     */
    public void removeById(String id) {
        mManager.getDaoSession().getCourseInfoDao().deleteByKey(id);
    }


}
