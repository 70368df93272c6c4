// Stand-in for the vivo push SDK's com.vivo.push.IPushActionListener: the outcome of a push-client
// action (state 0 = success).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
