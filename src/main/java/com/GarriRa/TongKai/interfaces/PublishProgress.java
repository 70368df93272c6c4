/*
 * Sink for progress updates: the URL, progress out of max, hasused, and net speed.
 */
package com.GarriRa.TongKai.interfaces;

public interface PublishProgress {
    void publishProgress(String url, int progress, int max, long hasused, long netSpeed);
}
