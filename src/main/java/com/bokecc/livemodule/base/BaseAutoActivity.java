package com.bokecc.livemodule.base;

import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the live module's screens: the app's day/night screen (a lifecycle provider too), plus
 * what a video screen needs: no title bar, the orientation, and full screen.
 */
public abstract class BaseAutoActivity extends com.GarriRa.TongKai.activity.base.BaseAutoActivity {

    /**
     * Call before super.onCreate: a window feature can only be asked for before the content is set.
     */
    protected void hideActionBar() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Hides the status bar while full screen, and shows it again after.
     */
    protected void fullScreenChange(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
