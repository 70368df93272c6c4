// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo: one
// chapter (document page) of a replay: when it starts (seconds into the replay), its title and its
// page image.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayPageInfo {
    private final int time;
    private final String pageTitle;
    private final String url;

    public ReplayPageInfo(int time, String pageTitle, String url) {
        this.time = time;
        this.pageTitle = pageTitle;
        this.url = url;
    }

    public int getTime() {
        return time;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getUrl() {
        return url;
    }
}
