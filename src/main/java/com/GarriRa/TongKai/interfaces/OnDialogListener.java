/*
 * Dialog callbacks, one for each of the left and right choices.
 */
package com.GarriRa.TongKai.interfaces;

public interface OnDialogListener {
    void left();

    void right();
}
