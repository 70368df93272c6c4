/*
 * Push setup callbacks: success with the registration id, or an error message.
 */
package com.GarriRa.TongKai.interfaces;

public interface OnPushInitListener {
    void onSuccess(String regId);

    void onError(String error);
}
