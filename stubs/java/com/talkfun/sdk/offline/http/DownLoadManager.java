// Stand-in for the TalkFun SDK's com.talkfun.sdk.offline.http.DownLoadManager: only the observer
// interface through which PlaybackDownloader reports a download's changes.
package com.talkfun.sdk.offline.http;

import com.talkfun.sdk.offline.mode.DownloadInfoMode;

public class DownLoadManager {

    public interface DownLoadObserver {
        void onDownLoadInfoChange(DownloadInfoMode downloadInfoMode);
    }
}
