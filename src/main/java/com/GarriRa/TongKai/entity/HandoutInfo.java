package com.GarriRa.TongKai.entity;

/**
 * A row of a course's handout list (server JSON): a "chapter" or "unit" heading (its name in
 * fileName) or a "lesson" handout. Live handouts are keyed by mediaId. state: 0 downloading, the
 * stored size once downloaded, -1 not downloaded.
 */
public class HandoutInfo {
    private int id;
    private int lessonId;
    private int mediaId;
    private String lessonType;
    private String fileName;
    private String url;
    private long fileSize;
    private int state = -1;
    /**
     * Title of the chapter the handout is in; set locally.
     */
    private String chapterTitle;

    public int getId() {
        return id;
    }

    public int getLessonID() {
        return lessonId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getLessonType() {
        return lessonType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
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

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }
}
