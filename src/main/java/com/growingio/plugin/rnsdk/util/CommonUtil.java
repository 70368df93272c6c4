package com.growingio.plugin.rnsdk.util;

/**
 * Small checks shared by the plugin's utilities.
 */
public class CommonUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
