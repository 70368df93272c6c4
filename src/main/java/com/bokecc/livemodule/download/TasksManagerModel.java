package com.bokecc.livemodule.download;

/**
 * One CC replay download: the .ccr file fetched from url into path, shown under name. taskStatus
 * is 10 while the file downloads, 18 once it is downloaded and being unzipped, 20 when the unzip
 * finished (ready to play) and 21 when it failed. id is FileDownloader's id of url and path, so it
 * is also the id of the download task.
 */
public class TasksManagerModel {
    private int id;
    private String name;
    private String url;
    private String path;
    private int taskStatus;
    private long total;

    public TasksManagerModel(int id, String name, String url, String path, int taskStatus, long total) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.path = path;
        this.taskStatus = taskStatus;
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
