/*
 * Sends log lines to Logcat and can also write them to a text file named by day under external
 * storage. Two static flags on RNGrowingIO control this: SHOW_LOG enables any output and
 * OUTPUT_LOG adds file writing. The file path is fixed when the class loads, so a long-running
 * process keeps writing to the file named for its start day. One shared BufferedWriter is opened
 * lazily and reopened when it is null or its file has vanished.
 */
package com.growingio.plugin.rnsdk.util;

import android.os.Environment;
import android.util.Log;

import com.growingio.plugin.rnsdk.collection.RNGrowingIO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogUtil {

    private static final String TAG = "GIORN.LogUtil";
    private static String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GrowingIO";
    /**
     * The name is "reactNativeLogFile" plus the load day as yyyy-MM-dd plus ".txt".
     */
    private static String reactNativeLogFilePath = dirPath + "/reactNativeLogFile" + getDayDate() + ".txt";

    private static BufferedWriter reactNativeOutputStream;

    /**
     * Joins the parts in order with no separators, so d(tag, "count=", 3) logs "count=3".
     */
    public static void d(String tag, Object... messages){
        if(RNGrowingIO.SHOW_LOG) {
            String message = "";
            for(Object part:messages)
                message += part;
            Log.d(tag, message);
            outputLogInformation(("Tag:"+tag+'\t'+"Message:"+message));
        }
    }

    /**
     * Logcat gets the message followed by tr.toString(), while the file line gets only the
     * message. tr must be non-null because toString is called on it.
     */
    public static void e(String tag, String message, Throwable tr){
        if(RNGrowingIO.SHOW_LOG) {
            Log.e(tag, message + tr.toString());
            outputLogInformation(("Tag:"+tag+'\t'+"Message:"+message));
        }
    }




    /**
     * Creates the directory and the file if absent and closes any earlier writer. It then opens a
     * new writer in append mode, so lines already in the same file are kept. Errors are only
     * logged to Logcat.
     */
    private static synchronized void updateOutputStream() {
        try {
            Log.d(TAG,"刷新Rnsdk log 刷新开始");
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File logFile = new File(reactNativeLogFilePath);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            if (null != reactNativeOutputStream) {
                reactNativeOutputStream.close();
            }
            reactNativeOutputStream = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(
                            reactNativeLogFilePath, true)));
        } catch (Exception e) {
           Log.e(TAG,"刷新Rnsdk log error:"+e.toString());

        }
    }


    private static String getDayDate() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(time);
    }

    private static String getDate() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(time);
    }

    private static void outputLogInformation(String info) {
        if (RNGrowingIO.OUTPUT_LOG) {
            try {
                // Reopens when no writer exists yet or the file was deleted while in use.
                if (null == reactNativeOutputStream || !FileUtil.IsFileExists(reactNativeLogFilePath)) {
                    updateOutputStream();
                }
                // Each line is the timestamp, three spaces, the text and "\r\n". The flush after
                // each line puts entries on disk without waiting for a close. Errors, including a
                // failed reopen, are caught so logging never throws to callers.
                reactNativeOutputStream.write(getDate() + "   " + info + "\r\n");
                reactNativeOutputStream.flush();
            } catch (Exception e) {
                Log.e(TAG,"Rnsdk output error:"+e.toString());
            }
        }
    }


}
