/*
 * Holds one saved live replay. It keeps its course and lesson details together with the
 * platform-specific ids needed to find the replay's download: mediaId and ccId. Besides the stored
 * fields, the listing code attaches at most one in-memory download object per platform in the two
 * transient fields. Only the stored fields are filled when the record is built from Gson or from
 * its constructors.
 */
package com.GarriRa.TongKai.entity;

import com.bokecc.livemodule.download.TasksManagerModel;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

/**
 * A saved live replay download (table LIVE_FOLDER_INFO). Its stored fields have the names of
 * com.ixrovia.common.entity.LiveCourseInfo's, which is copied into it through Gson.
 */
public class LiveFolderInfo {
    /**
     * Boxed, so a record can exist with a null id before it has a key.
     */
    private Long id;
    private int courseId;
    private String courseName;
    private String courseImg;
    private String teacherName;
    private int lessonIndex;
    private String startTime;
    private String endTime;
    /**
     * 0 TalkFun, 1 CC.
     */
    private int livePlatform;
    /**
     * Kept as text here, while LiveInfo carries mediaId as an int.
     */
    private String mediaId;
    private int ccId;

    /**
     * The finished TalkFun / CC download this record stands for, attached by the listing methods;
     * not stored.
     */
    public transient DownloadInfoMode talkFunInfo;
    public transient TasksManagerModel CCInfo;

    /**
     * The empty constructor lets an instance be built first and filled field by field afterwards.
     */
    public LiveFolderInfo() {
    }

    /**
     * Takes every stored field in a single call. The arguments follow the field order, from id
     * through ccId.
     */
    public LiveFolderInfo(Long id, int courseId, String courseName, String courseImg,
                          String teacherName, int lessonIndex, String startTime, String endTime,
                          int livePlatform, String mediaId, int ccId) {
        this.id = id;
        this.courseId = courseId;
        this.courseName = courseName;
        this.courseImg = courseImg;
        this.teacherName = teacherName;
        this.lessonIndex = lessonIndex;
        this.startTime = startTime;
        this.endTime = endTime;
        this.livePlatform = livePlatform;
        this.mediaId = mediaId;
        this.ccId = ccId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseImg() {
        return courseImg;
    }

    public void setCourseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getLessonIndex() {
        return lessonIndex;
    }

    public void setLessonIndex(int lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getLivePlatform() {
        return livePlatform;
    }

    public void setLivePlatform(int livePlatform) {
        this.livePlatform = livePlatform;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getCcId() {
        return ccId;
    }

    public void setCcId(int ccId) {
        this.ccId = ccId;
    }
}
