/*
 * Chooses the theme and status-bar colouring on creation from Utils.isDarkMode: the night theme
 * with the dark status-bar setup, otherwise the translucent theme with the white status-bar setup.
 */
package com.GarriRa.TongKai.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.GarriRa.TongKai.R;
import com.ixrovia.common.utils.Utils;

/**
 * 自动黑夜模式的界面，可根据用户设置自动上色，自动切换黑夜界面
 */
public abstract class BaseAutoActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNight);
            initStatusBarDarkColor();
        } else {
            setTheme(R.style.AppStartLoadTranslucent);
            initStatusBarWhiteColor();
        }
    }
}
