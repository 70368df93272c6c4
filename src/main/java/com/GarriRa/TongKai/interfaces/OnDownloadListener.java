/*
 * Download callbacks that add success, progress and pause events to the shared start, wait and
 * error set.
 */
package com.GarriRa.TongKai.interfaces;

import java.util.List;

public interface OnDownloadListener extends BaseListener {
    void onSuccess(String name);

    /**
     * Reports progress for the named download: downloaded and total sizes, net speed, hasused, and
     * the lesson IDs involved.
     */
    void onDownloading(String name, long hasused, int downloadSize, int totalSize, long netSpeed, List<Integer> lessonIDs);

    void onPause(String name);
}
