/*
 * Download row callbacks: toggle pause or start for an item at a position, and handle selection
 * clicks.
 */
package com.GarriRa.TongKai.interfaces;

import com.GarriRa.TongKai.entity.DownLoadInfo;

public interface OnItemListener {
    void onPauseOrOnStart(DownLoadInfo cwInfo, int pos);

    void onItemSelectClick();
}
