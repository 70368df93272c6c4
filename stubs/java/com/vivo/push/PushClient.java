// Stand-in for the vivo push SDK's com.vivo.push.PushClient: turning push on answers success with a
// registration id generated on this device (kept in its SharedPreferences), without network, and
// hands it to the app's push receiver as vivo does: a broadcast with the action
// "com.vivo.pushclient.action.RECEIVE" (the receiver must declare that action) that
// OpenClientPushMessageReceiver turns into onReceiveRegId.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    private static PushClient instance;

    private Context context;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Nothing to connect to here: the stand-in needs no set-up.
     */
    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        SharedPreferences preferences = preferences();
        String regId = preferences.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("reg_id", regId).apply();
        }
        if (listener != null) {
            listener.onStateChanged(0);
        }
        context.sendBroadcast(new Intent(ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra("method", "onReceiveRegId")
                .putExtra("regId", regId));
    }

    /**
     * The registration id, or null before push was turned on.
     */
    public String getRegId() {
        return preferences().getString("reg_id", null);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }
}
