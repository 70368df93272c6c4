/*
 * Confirmation callback; DialogUtils invokes it from its save button.
 */
package com.bokecc.livemodule.interf;

public interface OnSureListener {
    void sure();
}
