/*
 * Initializes the ShanYan one-tap login SDK and pre-fetches phone info, recording the results in
 * Config's shared arrays. Index 0 tracks init and index 1 tracks phone info. Each method returns
 * at once if its flag is already true or the context is null, so calls after a success do nothing.
 * Result code 1022 sets the flag; any other code stores "code:message" in the matching error slot
 * and leaves the flag false, so a later call retries.
 */
package com.GarriRa.TongKai.util;

import android.content.Context;

import com.GarriRa.TongKai.config.Config;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;

public class OneKeyLoginManagerUtils {


    public static void init(Context mContext) {

        if (Config.CanShanYanLogin[0] || mContext == null) {
            return;
        }
        OneKeyLoginManager.getInstance().init(mContext, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String reslut) {
                if (code == 1022) {
                    Config.CanShanYanLogin[0] = true;
                    return;
                }
                Config.CanShanYanLoginErr[0] = code + ":" + reslut;

            }
        });
    }

    public static void getPhoneInfo(Context mContext) {
        if (Config.CanShanYanLogin[1] || mContext == null) {
            return;
        }

        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String resultSec) {
                if (code == 1022) {
                    Config.CanShanYanLogin[1] = true;
                    return;
                }
                Config.CanShanYanLoginErr[1] = code + ":" + resultSec;
            }
        });
    }


}
