package com.GarriRa.TongKai;

import com.facebook.react.ReactActivity;

/**
 * The React Native host screen; it also opens for the garrira://<json> links that the native
 * screens and push messages send back to JS.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "TongKai";
    }
}
