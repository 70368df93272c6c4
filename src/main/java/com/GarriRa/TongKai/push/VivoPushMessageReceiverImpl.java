/*
 * Handles vivo push callbacks. The params of a clicked notification are forwarded as JSON to
 * IntentUtils.goRN after a delay, and each new registration id is stored in Config along with the
 * vivo receive type.
 */
package com.GarriRa.TongKai.push;

import android.content.Context;
import android.os.Handler;

import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.config.Constant;
import com.GarriRa.TongKai.util.IntentUtils;
import com.google.gson.Gson;
import com.hdl.elog.ELog;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {


    @Override
    public void onNotificationMessageClicked(final Context context, UPSNotificationMessage upsNotificationMessage) {
        ELog.e("test", "onNotificationMessageClicked" + "  vivo 点击:" + upsNotificationMessage.getContent());
        // If the map is null, Gson serialises it as the text "null", and that text is still
        // forwarded.
        final Map<String, String> params = upsNotificationMessage.getParams();
        //延时3秒开启
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                IntentUtils.goRN(context, new Gson().toJson(params));
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        ELog.e("test", "vivo onReceiveRegId:" + regId);
        // Each new id overwrites the previous one, and ReceiveType records that the stored id came
        // from vivo.
        Config.PushTag = regId;
        Config.ReceiveType = Constant.VIVO;
    }

}
