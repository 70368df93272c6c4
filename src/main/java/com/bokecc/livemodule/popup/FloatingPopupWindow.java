package com.bokecc.livemodule.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.utils.DensityUtil;

/**
 * The small window floating in a bottom corner of the screen that holds the second view of the
 * replay (the video or the document). It holds one view at a time: adding a view replaces the one
 * it held.
 */
public class FloatingPopupWindow extends PopupWindow {

    private final Context context;
    private final FrameLayout container;
    private boolean showAtLeft;

    public FloatingPopupWindow(Context context) {
        super(DensityUtil.dp2px(context, 160), DensityUtil.dp2px(context, 90));
        this.context = context;
        container = (FrameLayout) View.inflate(context, R.layout.popup_floating, null);
        setContentView(container);
    }

    public void addView(View view) {
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeAllView() {
        container.removeAllViews();
    }

    /**
     * Shows the window in the window of anchor.
     */
    public void show(View anchor) {
        int margin = DensityUtil.dp2px(context, 10);
        showAtLocation(anchor, Gravity.BOTTOM | (showAtLeft ? Gravity.START : Gravity.END), margin,
                DensityUtil.dp2px(context, 60));
    }

    /**
     * Places the window again after the screen turned, in the left or the right corner.
     */
    public void refreshPosition(View anchor, boolean showAtLeft, Context context) {
        this.showAtLeft = showAtLeft;
        if (isShowing()) {
            dismiss();
        }
        show(anchor);
    }
}
