package com.GarriRa.TongKai.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;

import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.rn_bridge.m3u8.DownLoadMangerActivity;

import java.io.File;
import java.util.UUID;

/**
 * Device, storage and screen helpers shared by the app.
 */
public class AppUtil {

    private static final String UUID_PREFS = "app_uuid";
    private static final String UUID_KEY = "uuid";

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Free bytes left on the external storage that downloads write to.
     */
    public static long getCanUseSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * Total bytes of the files under a folder (or the size of a single file).
     */
    public static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes a folder with everything in it, or a single file.
     */
    public static void deleteDirection(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Removes a lesson's playlist folder and its segment folder from disk.
     */
    public static void deleteM3U8File(DownLoadInfo info) {
        if (info.m3u8LocalDirUrl != null) {
            deleteDirection(info.m3u8LocalDirUrl);
        }
        if (info.videoTsLocalDirUrl != null) {
            deleteDirection(info.videoTsLocalDirUrl);
        }
    }

    /**
     * Percent text of a lesson's segments, rounded down to one decimal; "0" before any segment.
     */
    public static String toLow(int tsSize, float progress) {
        if (tsSize <= 0 || Float.isNaN(progress) || Float.isInfinite(progress)) {
            return "0";
        }
        return String.valueOf(Math.floor(progress * 10) / 10);
    }

    /**
     * Swaps a progress bar's drawable and keeps the bounds of the old one, so it redraws in place.
     */
    public static void setProgressDrawable(ProgressBar progressBar, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(progressBar.getContext(), drawableId);
        Drawable old = progressBar.getProgressDrawable();
        if (drawable != null && old != null) {
            drawable.setBounds(old.getBounds());
        }
        progressBar.setProgressDrawable(drawable);
    }

    /**
     * Opens the lesson download screen of one course (DownLoadMangerActivity reads these extras).
     */
    public static void startDownLoadActivity(Context context, String courseId, String title) {
        Intent intent = new Intent(context, DownLoadMangerActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Opens this app's page in the system settings, where the user can grant permissions.
     */
    public static void startSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same for
     * this installation.
     */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UUID_PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(UUID_KEY, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(UUID_KEY, uuid).apply();
        }
        return uuid;
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
