/*
 * Holds one course's numeric id, title and picture string, set by the constructor and read back
 * through getters with no other logic.
 */
package com.GarriRa.TongKai.net.bean;

/**
 * A course's name and picture (server JSON).
 */
public class CourseSampleInfo {
    private int id;
    private String title;
    private String picture;

    public CourseSampleInfo(int id, String title, String picture) {
        this.id = id;
        this.title = title;
        this.picture = picture;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }
}
