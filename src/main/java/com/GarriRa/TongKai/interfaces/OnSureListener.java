/*
 * Two-choice callbacks, one to delete and one to cancel.
 */
package com.GarriRa.TongKai.interfaces;

public interface OnSureListener {
    void delete();

    void cancel();
}
