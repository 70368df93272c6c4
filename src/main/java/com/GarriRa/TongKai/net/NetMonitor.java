/*
 * Reads the device's current default network from ConnectivityManager. isNetworkAvailable reports
 * whether that network is connected, and getNetWorkState further splits a connected network into
 * Wi-Fi or other; both share the lookup in activeNetwork.
 */
package com.GarriRa.TongKai.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetMonitor {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 1 on WIFI, 0 on any other connected network, -1 when offline.
     */
    public static int getNetWorkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as no active network, so callers see
        // offline instead of a crash.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
