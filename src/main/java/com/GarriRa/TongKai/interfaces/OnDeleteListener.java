/*
 * Two callbacks that bracket a delete operation, one at its start and one at its end.
 */
package com.GarriRa.TongKai.interfaces;

public interface OnDeleteListener {
    void onStart();

    void onEnd();
}
