package com.GarriRa.TongKai.activity.base;

import android.os.Build;
import android.view.View;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.util.ToastUtils;
import com.GarriRa.TongKai.views.LoadingDialog;
import com.ixrovia.common.utils.StateBarUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of the app's activities: a lifecycle provider for RxSchedulersUtils, a toast that may be
 * called from any thread, a loading dialog and the status bar colours.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected LoadingDialog loadingDialog;

    /**
     * Safe from a background thread: the toast is posted to the main thread.
     */
    public void toast(String msg) {
        ToastUtils.toastOnUiThread(msg, this);
    }

    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMsgTextWithShow(msg);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Night look: dark status bar with light icons.
     */
    protected void initStatusBarDarkColor() {
        StateBarUtils.setStatusBarColor(this, R.color.color_night_bg);
        setStatusBarDarkFont(false);
    }

    /**
     * Day look: white status bar with dark icons.
     */
    protected void initStatusBarWhiteColor() {
        StateBarUtils.setStatusBarColor(this, R.color.white);
        setStatusBarDarkFont(true);
    }

    /**
     * Dark status bar icons (API 23 and up) for a light bar, light ones for a dark bar.
     */
    private void setStatusBarDarkFont(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
