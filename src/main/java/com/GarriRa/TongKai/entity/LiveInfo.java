package com.GarriRa.TongKai.entity;

/**
 * A live replay of a course (server JSON). state: 0 downloading, 1 downloaded, -1 not downloaded
 * or failed. livePlatform: 0 TalkFun, 1 CC.
 */
public class LiveInfo {
    private int id;
    private int mediaId;
    private String title;
    private String picture;
    private String nickname;
    /**
     * The replay's number within the course.
     */
    private int number;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String start_time;
    private String end_time;
    private int livePlatform;
    private int state = -1;
    /**
     * The CC download task id, copied from the stored record.
     */
    public int ccId;

    public int getId() {
        return id;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The start time as sent; with shortFormat, without its seconds ("yyyy-MM-dd HH:mm").
     */
    public String getStart_time(boolean shortFormat) {
        if (shortFormat && start_time != null && start_time.length() > 16) {
            return start_time.substring(0, 16);
        }
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getLivePlatform() {
        return livePlatform;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
