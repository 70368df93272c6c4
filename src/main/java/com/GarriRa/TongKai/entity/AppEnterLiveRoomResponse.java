package com.GarriRa.TongKai.entity;

/**
 * The CC ids of a live room's replay (server JSON): the record id and the CC user id that the
 * replay file address is asked with.
 */
public class AppEnterLiveRoomResponse {
    private String recordId;
    private String ccId;

    public String getRecordId() {
        return recordId;
    }

    public String getCcId() {
        return ccId;
    }
}
