/*
 * Callback with a dismiss event and an item click carrying a string and float.
 */
package com.ixrovia.common.interf;

public interface OnPopListener {
    void dismiss();

    void onItemClick(String selectTime, float selectNum);
}
