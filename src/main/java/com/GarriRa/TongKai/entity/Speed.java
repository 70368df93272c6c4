/*
 * Keeps the last total size and time seen for one id, so the next sample can give a download
 * speed.
 */
package com.GarriRa.TongKai.entity;

//用于保存 下载时上一次 文件大小 与时间 用来计算 下载的速度
public class Speed {
    String talkFunId;
    long lastTotalSize;
    long lastTime;

    /**
     * The caller works out speed as (newSize - lastTotalSize) / (newTime - lastTime), then stores
     * the new pair with the setters. For example, 1,000,000 at time 1000 followed by 1,500,000 at
     * time 2000 gives 500 size units per time unit. The caller must guard against equal times,
     * which would divide by zero.
     */
    public Speed(String talkFunId, long lastTotalSize, long lastTime){
        this.talkFunId = talkFunId;
        this.lastTotalSize = lastTotalSize;
        this.lastTime = lastTime;
    }

    public String getTalkFunId() {
        return talkFunId;
    }

    public void setTalkFunId(String talkFunId) {
        this.talkFunId = talkFunId;
    }

    public long getLastTotalSize() {
        return lastTotalSize;
    }

    public void setLastTotalSize(long lastTotalSize) {
        this.lastTotalSize = lastTotalSize;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
