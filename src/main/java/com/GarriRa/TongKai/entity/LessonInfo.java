package com.GarriRa.TongKai.entity;

/**
 * A row of a course's lesson list (server JSON): a "chapter" heading or a lesson. state: 0
 * downloading, 1 (or, on the courseware tab, the stored size) downloaded, -1 not downloaded.
 */
public class LessonInfo {
    private int id;
    private String title;
    /**
     * "chapter", "unit" or "lesson".
     */
    private String lessonType;
    /**
     * "video" for a lesson that has a video.
     */
    private String sourceType;
    private long fileSize;
    private int state = -1;
    private String url;
    /**
     * Title of the chapter the lesson is in; set locally.
     */
    private String chapterTitle;
    /**
     * The lesson's courseware; set locally.
     */
    private WareInfo wareInfo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLessonType() {
        return lessonType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public WareInfo getWareInfo() {
        return wareInfo;
    }

    public void setWareInfo(WareInfo wareInfo) {
        this.wareInfo = wareInfo;
    }
}
