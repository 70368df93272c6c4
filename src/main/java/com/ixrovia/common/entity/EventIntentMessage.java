package com.ixrovia.common.entity;

/**
 * EventBus message asking that the download sheet of a course be opened.
 */
public class EventIntentMessage {
    private int courseId;

    public EventIntentMessage(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return courseId;
    }
}
