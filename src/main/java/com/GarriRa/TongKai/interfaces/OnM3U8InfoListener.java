/*
 * Adds to the shared callbacks a success event that carries an M3U8 result and its name.
 */
package com.GarriRa.TongKai.interfaces;

import com.GarriRa.TongKai.entity.M3U8;

public interface OnM3U8InfoListener extends BaseListener {
    void onSuccess(M3U8 m3u8, String name);
}
