/*
 * Exposes download management to React Native JavaScript under the module name returned by
 * getName. A request to start a download is checked against free storage and turned into a
 * DownLoadInfo, which is handed to the M3U8DownloadTask singleton. List queries run on the
 * database's async session and resolve their promises with Gson JSON strings. Deletion runs on its
 * own thread and removes both the database row and the local files, while course metadata and
 * playback progress are written straight to the local database.
 */
package com.GarriRa.TongKai.rn_bridge.m3u8;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.GarriRa.TongKai.db.CourseInfoUtils;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.util.AppUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.hdl.elog.ELog;

import java.util.List;

public class M3U8Module extends ReactContextBaseJavaModule {
    Context context;

    public M3U8Module(ReactApplicationContext reactContext) {
        super(reactContext);

        context = reactContext;
    }


    @Override
    public String getName() {
        return "M3U8Manger"; // 这里是后面被调的模块，如果写“abc”，那么在js文件里需要写成NativeModules.abc.functionName
    }

    @ReactMethod
    public void download(ReadableMap data) {
        //存储空间不够
        try {
            // 500*1024*1024 is 524,288,000, the 0.5G named in the toast. When free space is below
            // it, nothing is queued and JavaScript gets no reply, since this method takes no
            // promise.
            if (AppUtil.getCanUseSpace()< 500*1024*1024
                    ){
                Toast toast = Toast.makeText(context,"手机存储空间不足0.5G，不能下载",Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }else {

                M3U8DownloadTask m3U8DownloadTask = M3U8DownloadTask.getInstance();
                String m3u8Url = data.getString("url");
                // courseId must arrive from JavaScript as a number: it is read with getInt and
                // stored as a string, while the other fields are read as strings. Any exception
                // from reading the map or starting the download is caught below and only printed.
                String courseId = String.valueOf(data.getInt("courseId"));
                String lessonId = data.getString("lessonId");
                String mediaId = data.getString("mediaId");
                String title = data.getString("title");

                //创建下载的缓存对象
                DownLoadInfo downLoadInfo = new DownLoadInfo(m3u8Url, mediaId, title, lessonId, courseId);
                m3U8DownloadTask.startDownload(downLoadInfo);
            }
        }catch (Exception  e){
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void downloadList(ReadableMap readableMap) {
        Intent intent = new Intent(context, DownLoadMangerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here is the application context,
        // not an Activity. The map argument is ignored.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @ReactMethod
    public void getDownLoadCacheList(Promise promise) {
        //子线程返回下载缓存库的列表
        DownLoadInfoDaoUtils.getInstance().getDaoManager().getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                List<DownLoadInfo> downCacheList = DownLoadInfoDaoUtils.getInstance().queryDownLoadFinish();
                Gson gson = new Gson();
                promise.resolve(gson.toJson(downCacheList));

            }
        });
    }

    @ReactMethod
    public void getDownLoadCacheListByCourseId(final String courseId,Promise promise) {
        //子线程返回下载缓存是否完成的列表
        DownLoadInfoDaoUtils.getInstance().getDaoManager().getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Same pattern as getDownLoadCacheList, but limited to the finished downloads of
                // one course.
                List<DownLoadInfo> downCacheList = DownLoadInfoDaoUtils.getInstance().queryDownLoadFinishByCourseId(courseId);
                Gson gson = new Gson();
                promise.resolve(gson.toJson(downCacheList));
            }
        });
    }

    @ReactMethod
    public void getDownLoadNotFinishList(final String courseId,Promise promise) {
        //子线程返回下载缓存是否完成的列表
        DownLoadInfoDaoUtils.getInstance().getDaoManager().getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Same pattern, but returns the course's downloads that are not finished.
                List<DownLoadInfo> downCacheList = DownLoadInfoDaoUtils.getInstance().queryDownLoadNotFinishByCourseId(courseId);
                Gson gson = new Gson();
                promise.resolve(gson.toJson(downCacheList));

            }
        });
    }

    @ReactMethod
    public void addCourseInfo(ReadableMap readableMap) {
        CourseInfo courseInfo = new CourseInfo();
        courseInfo.setPicture(readableMap.getString("picture"));
        courseInfo.setId(readableMap.getString("id"));
        courseInfo.setTitle(readableMap.getString("title"));
        courseInfo.setSubtitle(readableMap.getString("subtitle"));
        courseInfo.setOem(readableMap.getString("oem"));

        ELog.e("添加目录" + readableMap.toString());
        // No promise is taken, so JavaScript learns nothing about whether the course write
        // succeeded.
        new CourseInfoUtils().insertOrReplace(courseInfo);
    }


    @ReactMethod
    public void deleteDownLoadInfo(ReadableMap readableMap, final Promise promise) {

        final String lessonId = readableMap.getString("lessonId");
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownLoadInfoDaoUtils downLoadInfoDaoUtils = DownLoadInfoDaoUtils.getInstance();
                // The record is looked up by lessonId on a new thread. Its database id is used for
                // the row delete, and AppUtil then removes the files it points to. The promise
                // resolves true on success and rejects when no record exists for that lessonId.
                DownLoadInfo downLoadInfo = downLoadInfoDaoUtils.queryInfo(lessonId);

                if (downLoadInfo != null) {
                    downLoadInfoDaoUtils.deleteDownLoadInfo(downLoadInfo.getId());
                    AppUtil.deleteM3U8File(downLoadInfo);
                    promise.resolve(true);
                } else {
                    promise.reject(new Throwable("找不到该缓存的"));
                }
            }
        }).start();
    }

    @ReactMethod
    public void updatePlayTimeToLocalDB(ReadableMap pram) {
        // Missing keys fall back to empty strings and zeros. For example, a map with only courseId
        // "12" and playTime 30 updates with lessonId "" and totalTime 0.
        int playTime = 0, totalTime = 0;
        String courseId = "", lessonId = "";
        if (pram.hasKey("courseId")) {
            courseId = pram.getString("courseId");
        }
        if (pram.hasKey("lessonId")) {
            lessonId = pram.getString("lessonId");
        }
        if (pram.hasKey("playTime")) {
            playTime = pram.getInt("playTime");
        }
        if (pram.hasKey("totalTime")) {
            totalTime = pram.getInt("totalTime");
        }
        DownLoadInfoDaoUtils.getInstance().updatePlayTime(courseId, lessonId, playTime, totalTime);
    }
}
