package com.ixrovia.common.entity;

import java.io.Serializable;

/**
 * A live replay and the course it belongs to. Passed in intents as a Serializable and copied into
 * the app's LiveFolderInfo through Gson, so the field names must stay equal to that class's.
 */
public class LiveCourseInfo implements Serializable {
    private int courseId;
    private String courseName;
    private String courseImg;
    private int lessonIndex;
    private String startTime;
    private String endTime;
    private String teacherName;
    private String mediaId;
    private int ccId;
    private int livePlatform;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    public void setLessonIndex(int lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setCcId(int ccId) {
        this.ccId = ccId;
    }

    public void setLivePlatform(int livePlatform) {
        this.livePlatform = livePlatform;
    }
}
