package com.ixrovia.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Small helpers shared by the app and the common module.
 */
public class Utils {

    /**
     * The saved dark-mode type: 1 (the default) follows the system's night mode, 2 is always
     * dark, any other value is always light.
     */
    public static boolean isDarkMode(Context context) {
        int type = SPUtils.getInstance().getDarKModeType();
        if (type == 1) {
            int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return night == Configuration.UI_MODE_NIGHT_YES;
        }
        return type == 2;
    }
}
