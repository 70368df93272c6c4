// Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener:
// the outcome of opening the one-key login page (1000 = opened).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
