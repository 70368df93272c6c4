/*
 * Single-method callback asking the implementer to seek to a time.
 */
package com.bokecc.livemodule.interf;

public interface OnSeekListener {
    void seekTo(int time);
}
