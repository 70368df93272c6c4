/*
 * Wraps one download item of any LiveDownloadType in a single object. The type tag says which
 * model field holds the data. Each constructor fills only its own model fields and leaves the
 * others null. So callers check getType first and then read the matching getter.
 */
package com.GarriRa.TongKai.entity;

import com.bokecc.livemodule.download.TasksManagerModel;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

public class LiveDownloadInfo {
    private LiveDownloadType type;
    private DownloadInfoMode talkFunDownloadInfo;
    private TasksManagerModel cCDownloadInfo;
    private CourseWareModel wareModel;
    private DownLoadInfo broadcastVideoModel;

    /**
     * The type is passed in, not derived, so nothing stops a type that does not match the models
     * given. Either model argument may be null.
     */
    public LiveDownloadInfo(LiveDownloadType type,
                            DownloadInfoMode talkFunDownloadInfo,
                            TasksManagerModel cCDownloadInfo){
        this.type = type;
        this.talkFunDownloadInfo = talkFunDownloadInfo;
        this.cCDownloadInfo = cCDownloadInfo;
    }

    /**
     * Leaves both live models and broadcastVideoModel null; only wareModel is set.
     */
    public LiveDownloadInfo(LiveDownloadType type,
                            CourseWareModel wareModel){
        this.type = type;
        this.wareModel = wareModel;
    }
    /**
     * Only this constructor sets broadcastVideoModel, and there is no setter for it, so it stays
     * fixed after construction.
     */
    public LiveDownloadInfo(LiveDownloadType type,
                            DownLoadInfo broadcastVideoModel){
        this.type = type;
        this.broadcastVideoModel = broadcastVideoModel;
    }

    public LiveDownloadType getType() {
        return type;
    }

    /**
     * Changing the tag does not clear or fill any model field, so the tag and the non-null model
     * can stop matching.
     */
    public void setType(LiveDownloadType type) {
        this.type = type;
    }

    public DownloadInfoMode getTalkFunDownloadInfo() {
        return talkFunDownloadInfo;
    }

    public void setTalkFunDownloadInfo(DownloadInfoMode talkFunDownloadInfo) {
        this.talkFunDownloadInfo = talkFunDownloadInfo;
    }

    public TasksManagerModel getCCDownloadInfo() {
        return cCDownloadInfo;
    }

    public void setCCDownloadInfo(TasksManagerModel cCDownloadInfo) {
        this.cCDownloadInfo = cCDownloadInfo;
    }

    public CourseWareModel getWareModel() {
        return wareModel;
    }

    public void setWareModel(CourseWareModel wareModel) {
        this.wareModel = wareModel;
    }

    public DownLoadInfo getBroadcastVideoModel() {
        return broadcastVideoModel;
    }
}
