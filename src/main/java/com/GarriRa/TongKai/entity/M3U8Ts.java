package com.GarriRa.TongKai.entity;

/**
 * One playlist segment: its entry as written in the playlist (a name, a URL or a local path), its
 * duration and its 1-based position.
 */
public class M3U8Ts {
    private String file;
    private float seconds;
    private int index;

    public M3U8Ts(String file, float seconds, int index) {
        this.file = file;
        this.seconds = seconds;
        this.index = index;
    }

    /**
     * The entry as written in the playlist.
     */
    public String getFile() {
        return file;
    }

    /**
     * The entry without its query string, e.g. "/a/b/seg1?t=2" gives "/a/b/seg1".
     */
    public String getTrueFile() {
        int q = file.indexOf('?');
        return q >= 0 ? file.substring(0, q) : file;
    }

    /**
     * The last path part of the entry, used as the segment's local file name: "http://h/v/seg1"
     * gives "seg1".
     */
    public String getFileName() {
        String trueFile = getTrueFile();
        return trueFile.substring(trueFile.lastIndexOf('/') + 1);
    }

    public int getIndex() {
        return index;
    }
}
