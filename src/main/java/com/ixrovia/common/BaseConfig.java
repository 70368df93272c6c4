package com.ixrovia.common;

/**
 * Values shared by the app and the common module for the whole process.
 */
public class BaseConfig {
    /**
     * The device id last reported to JS by getPushDeviceInfo.
     */
    public static String uuid = "";
}
