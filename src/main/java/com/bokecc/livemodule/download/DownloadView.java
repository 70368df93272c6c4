package com.bokecc.livemodule.download;

/**
 * A screen listing CC downloads. TasksManager asks it to reload its rows when the download service
 * connects or disconnects; it may be called from any thread.
 */
public interface DownloadView {
    void postNotifyDataChanged();
}
