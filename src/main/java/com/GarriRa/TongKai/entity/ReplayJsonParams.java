/*
 * Request parameters for a replay listing, with fixed defaults: page -1, pageSize 1000,
 * sortClassroom 0 and isAllLive 1. Only sortCourse varies.
 */
package com.GarriRa.TongKai.entity;

public class ReplayJsonParams {
    private int page = -1;
    private int pageSize = 1000;
    private int sortClassroom = 0;
    private int isAllLive = 1;
    private int sortCourse;

    public ReplayJsonParams(int sortCourse){
        this.sortCourse = sortCourse;
    }
}
