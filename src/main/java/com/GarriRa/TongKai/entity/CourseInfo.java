package com.GarriRa.TongKai.entity;

/**
 * A course whose lessons are cached (table COURSE_INFO, key id). Also the "courseInfo" part of the
 * lesson list answer.
 */
public class CourseInfo {
    private String id;
    private String picture;
    private String title;
    private String subtitle;
    private String oem;

    /**
     * Number of cached lessons, filled when the course list is shown; not stored.
     */
    public long count;

    public CourseInfo() {
    }

    public CourseInfo(String id, String picture, String title, String subtitle, String oem) {
        this.id = id;
        this.picture = picture;
        this.title = title;
        this.subtitle = subtitle;
        this.oem = oem;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getOem() {
        return oem;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }
}
