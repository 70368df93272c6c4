/*
 * Holds one course folder of the courseware and handout tab. The course fields are fixed at
 * construction, and the list of items is set separately afterwards.
 */
package com.GarriRa.TongKai.entity;

import java.util.List;

/**
 * A course folder of the courseware / handout tab, with its finished items.
 */
public class WareFolderInfo {
    private String courseName;
    private int courseId;
    private String imgUrl;
    private int type;
    private List<CourseWareModel> childList;

    public WareFolderInfo(String courseName, int courseId, String imgUrl, int type) {
        this.courseName = courseName;
        this.courseId = courseId;
        this.imgUrl = imgUrl;
        this.type = type;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null until setChildList has been called. The setter keeps the list it is given
     * rather than a copy.
     */
    public List<CourseWareModel> getChildList() {
        return childList;
    }

    public void setChildList(List<CourseWareModel> childList) {
        this.childList = childList;
    }
}
