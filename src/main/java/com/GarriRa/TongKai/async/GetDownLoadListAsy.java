/*
 * Reads download records on a background thread, either all of them or those of one course, and
 * passes the list to the listener on the main thread.
 */
package com.GarriRa.TongKai.async;

import android.text.TextUtils;

import com.GarriRa.TongKai.async.base.WeakAsyncTask;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.interfaces.OnGetDBData;
import com.GarriRa.TongKai.rn_bridge.m3u8.DownLoadMangerActivity;

import java.util.List;

public class GetDownLoadListAsy extends WeakAsyncTask<Void, Void, List<DownLoadInfo>, DownLoadMangerActivity> {

    private OnGetDBData<List<DownLoadInfo>> listener;
    String courseId;

    public GetDownLoadListAsy(DownLoadMangerActivity downLoadMangerActivity, String courseId, OnGetDBData<List<DownLoadInfo>> listener) {
        super(downLoadMangerActivity);
        this.listener = listener;
        this.courseId = courseId;
    }

    /**
     * This bypasses the base target check, so the listener may get null if the activity was
     * collected before the background work ran.
     */
    @Override
    protected void onPostExecute(List<DownLoadInfo> downLoadInfoList) {
        if (listener != null) {
            listener.getData(downLoadInfoList);
        }
    }

    @Override
    protected List<DownLoadInfo> doInBackground(DownLoadMangerActivity downLoadMangerActivity, Void... voids) {
        // A null or empty courseId selects every record; otherwise only records of that course are
        // returned.
        return TextUtils.isEmpty(courseId) ? DownLoadInfoDaoUtils.getInstance().queryAll() : DownLoadInfoDaoUtils.getInstance().queryAllByCourseId(courseId);
    }
}
