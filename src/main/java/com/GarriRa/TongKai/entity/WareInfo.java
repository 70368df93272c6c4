/*
 * Holds one lesson courseware file as it is parsed from server JSON. courseId, lessonId and url
 * are public fields, while the id, file name and size are read-only through getters.
 */
package com.GarriRa.TongKai.entity;

/**
 * A courseware PDF of a lesson (server JSON).
 */
public class WareInfo {
    private int id;
    public int courseId;
    public int lessonId;
    public String url;
    private String fileName;
    private long fileSize;

    public int getId() {
        return id;
    }

    public int getLessonID() {
        return lessonId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }
}
