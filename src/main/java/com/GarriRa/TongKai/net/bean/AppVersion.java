/*
 * Plain holder with public fields for the latest version info returned by the server.
 */
package com.GarriRa.TongKai.net.bean;

public class AppVersion {

    public String downloadURL;
    public boolean mustIntall;
    public String updateDescription;
    public String updateTime;
    public String versionCode;
    public String versionName;


}
