/*
 * Callback for sending a flower and for show and dismiss events.
 */
package com.bokecc.livemodule.interf;

public interface OnEmojiListener {
    void sendFlower();

    void onShow();

    void onDismiss();
}
