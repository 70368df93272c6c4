/*
 * Int codes for the states of a download entry: 0 start, 1 pause, 2 wait, 3 play.
 */
package com.GarriRa.TongKai.entity;

public class DownLoadingState {
    public static final int StartDownloading = 0;
    public static final int Pause = 1;
    public static final int Wait = 2;
    public static final int Play = 3;
}
