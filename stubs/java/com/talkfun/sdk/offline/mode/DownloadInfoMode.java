// Stand-in for the TalkFun SDK's com.talkfun.sdk.offline.mode.DownloadInfoMode: one offline-playback
// download. state: 0 not started, 1 downloading, 2 paused, 3 waiting, 4 failed, 5 finished.
package com.talkfun.sdk.offline.mode;

public class DownloadInfoMode {
    /** The playback id the download is known by. */
    public String id;
    public String infoId;
    public String title;
    public String thumbnailImageUrl;
    /** Length of the playback in seconds. */
    public int duration;
    public long totalSize;
    public long finishSize;
    public int state;
    /** Where the playback's file is fetched from, and where it is saved. */
    public String url;
    public String path;
}
