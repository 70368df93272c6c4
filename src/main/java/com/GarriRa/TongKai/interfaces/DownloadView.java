/*
 * Single callback that lets background work ask a view to refresh its data.
 */
package com.GarriRa.TongKai.interfaces;

public interface DownloadView {
    void postNotifyDataChanged();
}
