/*
 * Course row callbacks: toggle pause or start for a course at a position, and handle selection
 * clicks.
 */
package com.GarriRa.TongKai.interfaces;

import com.GarriRa.TongKai.entity.CourseInfo;

public interface OnCourseItemListener {
    void onPauseOrOnStart(CourseInfo courseInfo, int pos);

    void onItemSelectClick();
}
