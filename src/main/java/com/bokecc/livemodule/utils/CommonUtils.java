package com.bokecc.livemodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.Locale;

/**
 * Small helpers of the live screens.
 */
public class CommonUtils {

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on: "75" gives "01:15". Text that is no number
     * is shown as 0.
     */
    public static String formatTime(String seconds) {
        int total;
        try {
            total = Integer.parseInt(seconds.trim());
        } catch (Exception e) {
            total = 0;
        }
        int hours = total / 3600;
        int minutes = total % 3600 / 60;
        int secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Opens the system page of this app's settings, where the user grants permissions.
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
