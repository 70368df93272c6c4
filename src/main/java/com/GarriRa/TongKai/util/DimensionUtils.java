package com.GarriRa.TongKai.util;

import java.util.Locale;

/**
 * Size and percent text of the live downloads.
 */
public class DimensionUtils {

    /**
     * 31457280 gives "30MB", 1572864 gives "1.5MB"; one decimal, dropped when it is zero.
     */
    public static String formatBytes(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    /**
     * Whole percent of finished over total, 0 while the total is unknown.
     */
    public static int formatPercent(long finished, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (finished * 100 / total);
    }
}
