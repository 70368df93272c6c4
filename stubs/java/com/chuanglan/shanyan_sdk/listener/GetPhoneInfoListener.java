// Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener:
// the outcome of pre-fetching the SIM's number (1022 = success).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
