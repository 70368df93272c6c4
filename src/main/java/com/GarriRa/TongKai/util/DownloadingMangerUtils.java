/*
 * Provides one process-wide instance through the holder-class idiom. The nested class is
 * initialized only on the first getImpl call, so the instance is created lazily and exactly once
 * under JVM class initialization. The private method registers a download observer for a course id
 * with the playback downloader.
 */
package com.GarriRa.TongKai.util;

import com.talkfun.sdk.offline.PlaybackDownloader;
import com.talkfun.sdk.offline.http.DownLoadManager;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

public class DownloadingMangerUtils {


    public static DownloadingMangerUtils getImpl() {
        return HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final DownloadingMangerUtils INSTANCE = new DownloadingMangerUtils();
    }

    private void addTalkFunListeren(String courId) {


        PlaybackDownloader.getInstance().addDownLoadObserver(courId, new DownLoadManager.DownLoadObserver() {
            @Override
            public void onDownLoadInfoChange(DownloadInfoMode downloadInfoMode) {

            }
        });

    }
}
