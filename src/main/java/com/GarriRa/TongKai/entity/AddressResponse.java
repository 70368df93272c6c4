/*
 * Read-only holder for one lesson's video address: it has no setters and no constructor with
 * arguments, so its fields stay 0 or null unless they are filled reflectively.
 */
package com.GarriRa.TongKai.entity;

/**
 * The playlist address of one lesson's video (server JSON).
 */
public class AddressResponse {
    private int courseID;
    private int lessonID;
    private int mediaID;
    private String title;
    private String url;

    public int getCourseID() {
        return courseID;
    }

    public int getLessonID() {
        return lessonID;
    }

    public int getMediaID() {
        return mediaID;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
