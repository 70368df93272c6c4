/*
 * Builds one cached thread pool on the first request and returns that same pool to every later
 * caller.
 */
package com.GarriRa.TongKai.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the app's background tasks.
 */
public class MyThreadPool {

    private static ExecutorService instance;

    private MyThreadPool() {
    }

    public static synchronized ExecutorService getInstance() {
        if (instance == null) {
            instance = Executors.newCachedThreadPool();
        }
        return instance;
    }
}
