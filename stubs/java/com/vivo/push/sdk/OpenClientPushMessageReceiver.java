// Stand-in for the vivo push SDK's com.vivo.push.sdk.OpenClientPushMessageReceiver: the app's push
// receiver. It reads the broadcasts with the action "com.vivo.pushclient.action.RECEIVE": extra
// "method" = "onReceiveRegId" (extra "regId") or "onNotificationMessageClicked" (extras "content" and
// the Bundle "params" of string values), and calls the matching method.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        if ("onReceiveRegId".equals(method)) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if ("onNotificationMessageClicked".equals(method)) {
            UPSNotificationMessage message = new UPSNotificationMessage();
            message.setContent(intent.getStringExtra("content"));
            Bundle bundle = intent.getBundleExtra("params");
            if (bundle != null) {
                Map<String, String> params = new HashMap<>();
                for (String key : bundle.keySet()) {
                    params.put(key, bundle.getString(key));
                }
                message.setParams(params);
            }
            onNotificationMessageClicked(context, message);
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
