// Stand-in for com.hdl.elog.ELog (a logging helper): writes any value, as text, to android.util.Log
// at error level.
package com.hdl.elog;

import android.util.Log;

public class ELog {

    private static final String TAG = "ELog";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
