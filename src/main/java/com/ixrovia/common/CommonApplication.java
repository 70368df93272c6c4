package com.ixrovia.common;

import android.app.Application;
import android.content.Context;

/**
 * Base application of the common module: keeps the application context for code that has no
 * Context of its own.
 */
public class CommonApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
