// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent: registration answers a device token
// generated on this device (kept in its SharedPreferences, so it stays the same), without network;
// the message handler set here is the one pushed messages go to (getMessageHandler().
// dealWithNotificationMessage(context, message)).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = preferences.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public synchronized void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public synchronized UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
