/*
 * Callback that reports which login type was clicked, as an int.
 */
package com.GarriRa.TongKai.interfaces;

public interface OnLoginTypeListener {
    void onLoginTypeClick(int loginType);
}
