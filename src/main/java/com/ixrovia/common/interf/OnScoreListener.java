/*
 * Single callback whose show() takes no arguments and returns nothing.
 */
package com.ixrovia.common.interf;

public interface OnScoreListener {
    void show();
}
