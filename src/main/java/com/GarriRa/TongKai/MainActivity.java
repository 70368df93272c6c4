package com.GarriRa.TongKai;

import android.content.Intent;

import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.util.IntentUtils;
import com.facebook.react.ReactActivity;

import java.io.File;

/**
 * The React Native host screen; it also opens for the garrira://<json> links that the native
 * screens and push messages send back to JS.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "TongKai";
    }

    /**
     * Back from the install-permission settings that AutoUpdate opened (request 1001): installs the
     * downloaded APK once the permission is granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && IntentUtils.isHasInstallPermissionWithO(this)) {
            IntentUtils.openFile(this, new File(Config.apkPath));
        }
    }
}
