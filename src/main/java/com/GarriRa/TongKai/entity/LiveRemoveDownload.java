package com.GarriRa.TongKai.entity;

/**
 * A download picked for deletion: its kind and its id in that kind's store, as text.
 */
public class LiveRemoveDownload {
    private LiveDownloadType type;
    private String taskId;

    public LiveRemoveDownload(LiveDownloadType type, String taskId) {
        this.type = type;
        this.taskId = taskId;
    }

    public LiveDownloadType getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }
}
