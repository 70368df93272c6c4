/*
 * Response holding an access code, course info and a list of lessons; each getter returns null if
 * that value was never filled in.
 */
package com.GarriRa.TongKai.entity;

import java.util.List;

public class LessonResponse {

  private int access;
  private CourseInfo courseInfo;
  private List<LessonInfo> lessonList;

  public int getAccess() {
    return access;
  }

  public List<LessonInfo> getLessonList() {
    return lessonList;
  }

  public CourseInfo getCourseInfo() {
    return courseInfo;
  }
}
