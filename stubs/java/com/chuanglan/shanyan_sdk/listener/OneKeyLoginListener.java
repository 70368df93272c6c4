// Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener:
// the outcome of the one-key login itself (1000 = token obtained, 1011 = user closed the page).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
