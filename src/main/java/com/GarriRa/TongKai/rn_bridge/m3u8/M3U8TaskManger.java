/*
 * Wraps the M3U8DownloadTask singleton behind one process-wide manager. Progress listeners are
 * keyed by lessonId, and start, pause, stop and removal calls are forwarded to the task; removal
 * also deletes the database record and local files. State queries combine the task's current
 * download from getInfo with its waiting queue from getCacheList. A lesson therefore counts as
 * downloading, waiting or paused depending on which of the two holds it.
 */
package com.GarriRa.TongKai.rn_bridge.m3u8;

import android.util.Log;

import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.DownLoadingState;
import com.GarriRa.TongKai.interfaces.OnDownloadListener;
import com.GarriRa.TongKai.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class M3U8TaskManger {
    public static class Status {

        public static final int STATE_DOWNLOADING = 1;  //正在下载

        public static final int STATE_PAUSEDOWNLOAD = 2;  //停止下载

        public static final int STATE_WAITINGDOWNLOAD = 3;  //等待下载

        public static final int STATE_DOWNLOADFAILED = 4;  //下载失败

        public static final int STATE_DOWNLOADCompleted = 5;  //下载完成

    }
    public static M3U8TaskManger getImpl() {
        // The instance is created when HolderClass is first initialized, on the first getImpl
        // call, and JVM class initialization ensures only one is built.
        return HolderClass.INSTANCE;
    }

    public void addDownLoadObserver(String lessonId, OnDownloadListener downloadListener) {
        M3U8DownloadTask.getInstance().addDownLoadListener(lessonId, downloadListener);
    }

    public void removeDownLoadObserver(String lessonId) {
        M3U8DownloadTask.getInstance().removeDownLoadListener(lessonId);
    }

    public void removeAllDownloadObserver() {
        M3U8DownloadTask.getInstance().clearAllDownloadListener();
    }

    //停止所有任务
    public void stopAllTask() {
        M3U8DownloadTask.getInstance().stopAllTask();
    }

    //移除下载任务
    public void removeTask(String lessonId) {
        // 删除进度内存的监听
        M3U8DownloadTask.getInstance().removeDownLoadListener(lessonId);
        // The listener is removed first, and the task is removed before the record and files are
        // deleted. When queryInfo finds no record, only the in-memory listener and task are
        // cleared.
        DownLoadInfoDaoUtils downLoadInfoDaoUtils = DownLoadInfoDaoUtils.getInstance();
        // 停止下载
        M3U8DownloadTask.getInstance().removeTask(lessonId);
        DownLoadInfo downLoadInfo = downLoadInfoDaoUtils.queryInfo(lessonId);
        if (downLoadInfo!=null) {
            //删除数据库记录
            downLoadInfoDaoUtils.deleteDownLoadInfo(downLoadInfo.getId());
            //删除掉本地对应文件
            AppUtil.deleteM3U8File(downLoadInfo);
        }
    }

    //返回是否有任务在行动中
    public boolean isRunning() {
        return M3U8DownloadTask.getInstance().isRunning();
    }

    /***
     * 获取当前的列表
     */
    public List<DownLoadInfo> getCacheList() {
        // Builds a fresh list on each call. Queued entries come first, in queue order, as the same
        // objects; a copy of the current download is added last.
        List<DownLoadInfo> downLoadInfoList = new ArrayList<>();
        List<DownLoadInfo> cacheList = M3U8DownloadTask.getInstance().getCacheList();
        if (cacheList != null && cacheList.size() > 0) {
            downLoadInfoList.addAll(cacheList);
        }
        DownLoadInfo info = M3U8DownloadTask.getInstance().getInfo();
        if (info != null) {
            try {
                // 拷贝当前下载对象
                DownLoadInfo copy = new DownLoadInfo();
                copy.setIsDownloadFinish(info.isDownloadFinish);
                copy.tsNumber = info.tsNumber;
                copy.curDownloadLength = info.curDownloadLength;
                copy.courseId = info.courseId;
                copy.lessonId = info.lessonId;
                copy.tsIndexList = info.tsIndexList;
                copy.tsIndexList2StrCache = info.tsIndexList2StrCache;
                copy.title = info.title;
                copy.m3u8LocalDirUrl = info.m3u8LocalDirUrl;
                copy.videoTsLocalDirUrl = info.videoTsLocalDirUrl;
                copy.curTsIndex = info.curTsIndex;
                copy.setUrl(info.getUrl());
                copy.setId(info.getId());

                downLoadInfoList.add(copy);
            } catch (Exception e) {
                // If copying throws, the error is logged under tag "test" and the current download
                // is left out of the result.
                Log.e("test", e.getMessage());
            }

        }
        return downLoadInfoList;
    }

    public void addDownloadingListener(List<DownLoadInfo> downLoadInfoList, OnDownloadListener listener) {
        if (downLoadInfoList != null) {
            for (DownLoadInfo downLoadInfo : downLoadInfoList) {
            }
        }
    }

    public void startDownload(DownLoadInfo downLoadInfo) {
        M3U8DownloadTask.getInstance().startDownload(downLoadInfo);
    }

    public void removeTaskInCacheList(DownLoadInfo downLoadInfo) {
        M3U8DownloadTask.getInstance().removeTaskInCacheList(downLoadInfo);
    }

    public void pauseDownload(DownLoadInfo downLoadInfo) {
        M3U8DownloadTask.getInstance().onPause(downLoadInfo);
    }

    public boolean isInWaiting(String lessonId) {
        // Only the waiting queue is searched, so the lesson that is currently downloading returns
        // false here.
        List<DownLoadInfo> cacheList = M3U8DownloadTask.getInstance().getCacheList();
        if (cacheList != null && cacheList.size() > 0) {
            for (DownLoadInfo downCache : cacheList) {
                if (downCache.lessonId.equals(lessonId)) {
                    return true;
                }
            }
        }
        return false;
    }

    //返回是否在下载
    public int getDownloadState(DownLoadInfo info) {
        // The return values are DownLoadingState codes, separate from Status: Play (3) is
        // finished, StartDownloading (0) is active, Wait (2) is queued and Pause (1) is anything else.
        if (info.isDownloadFinish) {
            return DownLoadingState.Play;
        }
        // Checks run in a fixed order: the stored finished flag, then the current task, then the
        // queue. For example, take an unfinished lesson "b" while "a" downloads and "b" is queued:
        // it passes the first two checks and returns Wait.
        List<DownLoadInfo> cacheList = M3U8DownloadTask.getInstance().getCacheList();
        DownLoadInfo current = M3U8DownloadTask.getInstance().getInfo();
        // 匹配当前任务,表示正在下载
        if (current != null && current.lessonId.equals(info.lessonId)) {
            return DownLoadingState.StartDownloading;
        }
        // 在列表中，表示正在等待
        if (cacheList != null && cacheList.size() > 0) {
            for (DownLoadInfo queued : cacheList) {
                if (queued.lessonId.equals(info.lessonId)) {
                    return DownLoadingState.Wait;
                }

            }

        }
        // 停止下载
        return DownLoadingState.Pause;
    }


    /**
     * 内部类实现单例
     */
    private static final class HolderClass {
        private static final M3U8TaskManger INSTANCE = new M3U8TaskManger();
    }


}
