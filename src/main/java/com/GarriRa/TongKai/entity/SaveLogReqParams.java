/*
 * Log upload request with level fixed at 1; uuid, message and request url come from the
 * constructor.
 */
package com.GarriRa.TongKai.entity;

public class SaveLogReqParams {
    int level = 1;
    String uuid;
    String msg;
    String requestUrl;
    public SaveLogReqParams(String uuid, String msg, String requestUrl){
        this.uuid = uuid;
        this.msg = msg;
        this.requestUrl = requestUrl;
    }
}
