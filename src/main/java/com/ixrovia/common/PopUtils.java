/*
 * Builds two small popups and converts between dp and pixels to size them. showListSpeedPop lists
 * fixed playback speeds in a modal ListPopupWindow near an anchor and hands the chosen label and
 * factor to OnPopListener. showScoreTipPop places an inflated tip 20dp above a view and calls
 * OnScoreListener.show when its open button is tapped. Both methods size everything through
 * dip2px, and the class is a lazily created singleton with no other state.
 */
package com.ixrovia.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.ixrovia.common.interf.OnPopListener;
import com.ixrovia.common.interf.OnScoreListener;

public class PopUtils {

    private static PopUtils instance = null;

    private PopUtils() {
    }

    public static PopUtils getInstance() {
        if (instance == null) {
            instance = new PopUtils();
        }
        return instance;
    }

    public void showListSpeedPop(final Context context, View anchor, final OnPopListener listener) {
        final ListPopupWindow popupWindow = new ListPopupWindow(context);
        // Labels and factors are parallel arrays read by the same position, so they must keep the
        // same length and order.
        final String[] playSpeedStrArr = new String[]{"0.75X", "1.0X", "1.25X", "1.5X", "2.0X"};
        popupWindow.setAdapter(new ArrayAdapter<>(context, R.layout.popup_speed_tem, R.id.list_pop_item, playSpeedStrArr));
        final float[] playSpeeds = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dismissing also fires the dismiss listener set below, so a selection reaches
                // both listener.dismiss and listener.onItemClick.
                popupWindow.dismiss();
                //监听
                if (listener != null) {
                    // position indexes both arrays, so tapping "1.5X" at position 3 passes 1.5f.
                    listener.onItemClick(playSpeedStrArr[position], playSpeeds[position]);
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
        popupWindow.setBackgroundDrawable(null);
        //pop宽和高
        int lpwWidth = dip2px(context, 100);
        // Both sizes are fixed pixel values converted from dp; at density 2.0, 100dp gives 200 and
        // 144dp gives 288.
        int lpwHeight = dip2px(context, 144);
        if (anchor != null) {
            // 显示在anchor上方并水平居中
            popupWindow.setAnchorView(anchor);
            // Moves the popup up by its own height from its default drop-down position below the
            // anchor.
            popupWindow.setVerticalOffset(-lpwHeight);
            // Centres the popup horizontally: a 200-pixel popup over an 80-pixel anchor gets -(200
            // - 80) / 2 = -60, so it extends 60 pixels past each side.
            popupWindow.setHorizontalOffset(-(lpwWidth - anchor.getWidth()) / 2);
        }

        popupWindow.setModal(true);
        popupWindow.setWidth(lpwWidth);
        popupWindow.setHeight(lpwHeight);

        popupWindow.show();
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 45dp at density
     * 1.5 is 67.5, plus 0.5 gives 68.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px with the same rounding: 150 pixels at density 2.0 is 75, plus 0.5
     * gives 75.5, truncated to 75.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns the popup so the caller can dismiss it later. The close button only dismisses, while
     * the open button also notifies listener.
     */
    public PopupWindow showScoreTipPop(final Context context, View view, final OnScoreListener listener) {
        View contentView = View.inflate(context, R.layout.pop_score_tip, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView, dip2px(context, 200), dip2px(context, 45));
        int[] location = new int[2];
        // The popup's own 45dp height, so its bottom sits 20dp above the view.
        int measuredHeight = mPopupWindow.getHeight();
        // Fills location with the view's top-left screen coordinates; with the view's top at y =
        // 800 and density 2.0, the popup's y becomes 800 - 90 - 40 = 670.
        view.getLocationOnScreen(location);
        contentView.findViewById(R.id.tvOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (listener != null) {
                    listener.show();
                }
            }
        });
        contentView.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        //显示在view上方，间距20dp
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - measuredHeight - dip2px(context, 20));
        return mPopupWindow;
    }
}
