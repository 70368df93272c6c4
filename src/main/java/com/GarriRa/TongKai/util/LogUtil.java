/*
 * Provides a static debug-log method whose empty body produces no output.
 */
package com.GarriRa.TongKai.util;

public class LogUtil {

    public static void d(String tag, String res) {
    }
}
