package com.ixrovia.common.bean;

/**
 * The courseware file of a live, as api/v1/live/liveFile returns it.
 */
public class LiveFile {
    private String url;

    public String getUrl() {
        return url;
    }
}
