package com.GarriRa.TongKai.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels or dp.
 */
public class AbScreenUtils {

    /**
     * @param isDp true for dp, false for pixels
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? px2dp(context, dm.widthPixels) : dm.widthPixels;
    }

    /**
     * @param isDp true for dp, false for pixels
     */
    public static int getScreenHeight(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? px2dp(context, dm.heightPixels) : dm.heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
