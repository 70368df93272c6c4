/*
 * Stores per-video playback positions and totals, plus two UI flags, in the private "ccReplay"
 * SharedPreferences file. getInstance creates the single instance and opens the preferences store
 * in the same step, so every other method works only after that call. Writes use apply, so they
 * are asynchronous. Null or empty video ids are ignored on write and read back as 0.
 */
package com.bokecc.livemodule.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrovia.common.CommonApplication;

public class SPUtils {
    private static SharedPreferences sharedPreferences;
    private static SPUtils spUtils;

    private SPUtils() {

    }

    public static SPUtils getInstance() {
        if (spUtils == null) {
            spUtils = new SPUtils();
            // The static sharedPreferences field is set only here, on first creation, and stays
            // null until getInstance has run.
            sharedPreferences = CommonApplication.getAppContext().getSharedPreferences("ccReplay",
                    Context.MODE_PRIVATE);
        }
        return spUtils;
    }

    /**
     * The video id itself is the key, so id "v1" stores its position under "v1".
     */
    public void saveReplayTime(String videoId, long replayTime) {
        if (!TextUtils.isEmpty(videoId)) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong(videoId, replayTime);
            edit.apply();
        }
    }

    public long getReplayTime(String videoId) {
        long replayTime = 0;
        if (!TextUtils.isEmpty(videoId)) {
            replayTime = sharedPreferences.getLong(videoId, 0);
        }
        return replayTime;
    }

    public void setTotalReplayTime(String videoId, long replayTime) {
        if (!TextUtils.isEmpty(videoId)) {
            // The total goes under the id plus "Total", so "v1" maps to "v1Total" and stays apart
            // from that id's position key.
            String totalName = videoId + "Total";
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong(totalName, replayTime);
            edit.apply();
        }
    }

    public long getTotalReplayTime(String videoId) {
        long replayTime = 0;
        if (!TextUtils.isEmpty(videoId)) {
            String totalName = videoId + "Total";
            replayTime = sharedPreferences.getLong(totalName, 0);
        }
        return replayTime;
    }

    private final String ShowCCControl = "showCCControl";

    /**
     * This flag can only be set to true; nothing here clears it again.
     */
    public void saveShowControl() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(ShowCCControl, true);
        edit.apply();
    }

    private final String BarrageKey = "barrage";

    public void saveBarrage(boolean isCheck) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(BarrageKey, isCheck);
        edit.apply();
    }

    public boolean getBarrage() {
        // Defaults to true, so barrage reads as on until saveBarrage(false) is stored.
        return sharedPreferences.getBoolean(BarrageKey, true);
    }

    public boolean getShowControl() {
        // Reads false until saveShowControl has run once.
        return sharedPreferences.getBoolean(ShowCCControl, false);
    }

    private final String notchKey = "notch";
}
