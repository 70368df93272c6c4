/*
 * Shared callbacks for queued tasks: one when a task starts, one while it waits in the queue, and
 * one on failure with its cause.
 */
package com.GarriRa.TongKai.interfaces;

public interface BaseListener {

    void onStart(String name);

    //等待，已经在队列中
    void onWait(String title);

    void onError(String title, Throwable errorInfo);
}
