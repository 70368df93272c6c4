/*
 * Sets up, once per process, what the screens and modules rely on: a crash handler that saves the
 * stack trace, the file downloader, the playback downloader, push registration, a background M3U8
 * file check and a courseware info sync. The crash handler is installed first in onCreate, so an
 * uncaught exception from any later step is saved as well. Push registration ends in the static
 * fields Config.UMPushTag and Config.UMReceiveType, which other code reads. getPackages gives
 * React Native a single package, AppSetPackage.
 */
package com.GarriRa.TongKai;

import android.os.Build;
import android.util.Log;

import com.GarriRa.TongKai.async.M3U8FileCheckASync;
import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.config.Constant;
import com.GarriRa.TongKai.interfaces.OnPushInitListener;
import com.GarriRa.TongKai.push.app.AppSetPackage;
import com.GarriRa.TongKai.util.SynchroHelp;
import com.facebook.react.ReactPackage;
import com.hdl.elog.ELog;
import com.ixrovia.common.CommonApplication;
import com.ixrovia.common.utils.SPUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.talkfun.sdk.offline.PlaybackDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.util.Arrays;
import java.util.List;

/**
 * The app's application: starts once what the modules and screens rely on, and gives React Native
 * its packages.
 */
public class MainApplication extends CommonApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before the other steps so that a crash in any of them is recorded too.
        initCrashHandler();
        // FileDownloader expects this setup in Application.onCreate, before any download task is
        // created.
        FileDownloader.setupOnApplicationOnCreate(this);
        PlaybackDownloader.getInstance().init(this);
        initPush();
        // AsyncTask.execute has to be called on the main thread, which onCreate runs on; the check
        // itself runs in the background.
        new M3U8FileCheckASync().execute();
        SynchroHelp.getInstance().syncWareInfo();
    }

    /**
     * The React Native packages of the app.
     */
    public List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(new AppSetPackage());
    }

    /**
     * Saves the text of an uncaught crash, which AppSet.getCrashText hands to JS on the next start,
     * then lets the previous handler end the process.
     */
    private void initCrashHandler() {
        // The handler in place before this one is kept so the usual end of a crashed process still
        // happens after the text is saved.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Saved before delegating, because the previous handler normally ends the process
                // and nothing after it would run.
                SPUtils.getInstance().saveErr(Log.getStackTraceString(throwable));
                // With no previous handler, nothing more is done once the text is saved.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * vivo phones get vivo's push, whose receiver stores the regId; every phone registers with
     * Umeng.
     */
    private void initPush() {
        // Calling equalsIgnoreCase on the literal tolerates a null brand and matches "vivo" in any
        // case.
        if ("vivo".equalsIgnoreCase(Build.BRAND)) {
            PushClient.getInstance(this).initialize();
            PushClient.getInstance(this).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    ELog.e("test", "vivo turnOnPush:" + state);
                }
            });
        }
        // Runs for every brand, so a vivo phone registers with both vivo and Umeng.
        registerUmeng(new OnPushInitListener() {
            @Override
            public void onSuccess(String regId) {
                // Umeng answers asynchronously, so code that reads these fields before this
                // callback sees their earlier values.
                Config.UMPushTag = regId;
                Config.UMReceiveType = Constant.UMENG;
            }

            @Override
            public void onError(String error) {
                ELog.e("test", "umeng register:" + error);
            }
        });
    }

    /**
     * Adapts Umeng's callback to OnPushInitListener; a failure is passed on as one "code:message"
     * string.
     */
    private void registerUmeng(final OnPushInitListener listener) {
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                listener.onSuccess(deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onError(code + ":" + message);
            }
        });
    }
}
