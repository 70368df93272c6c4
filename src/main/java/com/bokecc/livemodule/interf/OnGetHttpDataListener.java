/*
 * Callback receiving a JSON string and message, or an error string.
 */
package com.bokecc.livemodule.interf;

public interface OnGetHttpDataListener {
    void onSuccess(String json, String msg);

    void onError(String e);
}
