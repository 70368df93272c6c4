/*
 * Loads every stored course on a background thread, fills each one's count with the number of
 * download records for its id, and hands the list to the listener on the main thread.
 */
package com.GarriRa.TongKai.async;

import com.GarriRa.TongKai.async.base.WeakAsyncTask;
import com.GarriRa.TongKai.db.CourseInfoUtils;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.interfaces.OnGetDBData;
import com.GarriRa.TongKai.rn_bridge.m3u8.DownLoadFolderMangerAct;

import java.util.List;

public class GetCourseListAsy extends WeakAsyncTask<Void, Void, List<CourseInfo>, DownLoadFolderMangerAct> {
    private OnGetDBData<List<CourseInfo>> listener;

    public GetCourseListAsy(DownLoadFolderMangerAct activity, OnGetDBData<List<CourseInfo>> listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Overrides the base onPostExecute directly, so the listener is called even when the activity
     * reference has been cleared; doInBackground then returned null, which the listener must
     * accept.
     */
    @Override
    protected void onPostExecute(List<CourseInfo> courseInfos) {
        if (listener != null) {
            listener.getData(courseInfos);
        }
    }

    @Override
    protected List<CourseInfo> doInBackground(DownLoadFolderMangerAct activity, Void... voids) {
        List<CourseInfo> courseInfos = new CourseInfoUtils().queryAll();
        for (CourseInfo courseInfo : courseInfos) {
            courseInfo.count = DownLoadInfoDaoUtils.getInstance().queryCountByCourseId(courseInfo.getId());
        }
        return courseInfos;
    }
}
