/*
 * Tags the four kinds of download item that LiveDownloadInfo can hold.
 */
package com.GarriRa.TongKai.entity;

public enum LiveDownloadType {
    CCType, TalkFunType, WareType, BroadcastingVideoType
}
