/*
 * Holds one course folder for the downloads list. The course fields are fixed at construction. The
 * two child lists start as null and are attached later through their setters, so code that reads
 * either list must allow for null.
 */
package com.GarriRa.TongKai.entity;

import java.util.List;

/**
 * A folder of the "all downloads" video tab: type 0 a live course with its finished replays
 * (liveChildList), type 1 a recorded course with its finished lessons (broadcastList).
 */
public class LiveFolder {
    private String courseImg;
    private String courseName;
    private int courseId;
    private String teacherName;
    private int type;
    /**
     * Filled only through setLiveChildList. It is null until then, and the setter stores the
     * caller's list itself rather than a copy.
     */
    private List<LiveFolderInfo> liveChildList;
    /**
     * Filled only through setBroadcastList, with the same rule: null until set, and the caller's
     * list is stored as it is.
     */
    private List<DownLoadInfo> broadcastList;

    public LiveFolder(String courseImg, String courseName, int courseId, String teacherName, int type) {
        this.courseImg = courseImg;
        this.courseName = courseName;
        this.courseId = courseId;
        this.teacherName = teacherName;
        this.type = type;
    }

    public String getCourseImg() {
        return courseImg;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getType() {
        return type;
    }

    public List<LiveFolderInfo> getLiveChildList() {
        return liveChildList;
    }

    public void setLiveChildList(List<LiveFolderInfo> liveChildList) {
        this.liveChildList = liveChildList;
    }

    public List<DownLoadInfo> getBroadcastList() {
        return broadcastList;
    }

    public void setBroadcastList(List<DownLoadInfo> broadcastList) {
        this.broadcastList = broadcastList;
    }
}
