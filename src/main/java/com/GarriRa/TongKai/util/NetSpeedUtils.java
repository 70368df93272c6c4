package com.GarriRa.TongKai.util;

import java.text.DecimalFormat;

/**
 * Formats byte counts (sizes, and speeds per second) for display.
 */
public class NetSpeedUtils {

    private static NetSpeedUtils instance;
    private final DecimalFormat format = new DecimalFormat("0.00");

    private NetSpeedUtils() {
    }

    public static synchronized NetSpeedUtils getInstance() {
        if (instance == null) {
            instance = new NetSpeedUtils();
        }
        return instance;
    }

    /**
     * 1536 gives "1.50KB", 524288000 gives "500.00MB"; below 1024 the bytes are shown as "B".
     */
    public synchronized String displayFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
