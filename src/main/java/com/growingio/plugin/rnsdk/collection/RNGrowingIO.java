package com.growingio.plugin.rnsdk.collection;

/**
 * Switches of the React Native GrowingIO plugin.
 */
public class RNGrowingIO {

    /**
     * Whether the plugin logs at all (LogUtil); off by default.
     */
    public static boolean SHOW_LOG = false;

    /**
     * Whether logged lines also go to the day's file under GrowingIO on external storage.
     */
    public static boolean OUTPUT_LOG = false;
}
