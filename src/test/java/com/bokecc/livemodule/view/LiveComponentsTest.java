/*
 * Drives SeekBarHelper and ShowControlSetupView inside a bare Robolectric activity and checks only
 * what a user would see or a listener would receive. The drag test puts a 300 px touch area above
 * a SeekBar whose max and progress are in milliseconds. It feeds synthetic touches through
 * touch(), then reads the popup's time text, the value the listener got and the bar's new
 * progress. The guide test shows that tapping the guide's button hides it, that a later instance
 * starts hidden, and that the dialog form still opens and closes on the same button.
 */
package com.bokecc.livemodule.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.interf.OnSeekListener;
import com.bokecc.livemodule.popup.DialogUtils;
import com.bokecc.livemodule.utils.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live module's player components: the drag seek over a millisecond seek bar, and the one-time
 * control guide.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveComponentsTest {

    @Test
    public void dragSeeksInSecondsOverAMillisecondBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout area = new FrameLayout(activity);
        root.addView(area, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        SeekBar seekBar = new SeekBar(activity);
        root.addView(seekBar);
        activity.setContentView(root);
        // Runs pending main-thread work, such as the layout pass, so the area and the bar have
        // sizes before any touch is dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        // The bar counts milliseconds: max 600000 is 10 minutes and progress 60000 is 1 minute,
        // while the helper reports seconds.
        seekBar.setMax(600000);
        seekBar.setProgress(60000);
        SeekBarHelper helper = new SeekBarHelper(activity, seekBar);
        // A one-element array lets the anonymous listener write its result; -1 marks that seekTo
        // was never called.
        final int[] seeked = {-1};
        helper.setOnSeekListener(new OnSeekListener() {
            @Override
            public void seekTo(int time) {
                seeked[0] = time;
            }
        });
        // The drag listener goes on the area above the bar, not on the bar itself.
        helper.addTouchSlidSeekEvent(area);
        // The expected values take one full screen width as 600 s, the bar's whole length, so a
        // drag of width / 2 is 300 s.
        int width = DensityUtil.getWidth(activity);

        // Two screen widths to the right would be 1200 s past 60 s: the text stops at the bar's end.
        touch(area, MotionEvent.ACTION_DOWN, 0);
        touch(area, MotionEvent.ACTION_MOVE, 2 * width);
        // The popup is read as the application's most recent popup window, so it must be the one
        // the move just showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("00:10:00/00:10:00",
                ((TextView) popup.getContentView().findViewById(R.id.tv_forwardDetailTime)).getText().toString());

        // Half a screen width is 300 s: 60 s + 300 s.
        touch(area, MotionEvent.ACTION_MOVE, width / 2f);
        // The seek uses the position at ACTION_UP, so the earlier clamped move has no lasting
        // effect.
        touch(area, MotionEvent.ACTION_UP, width / 2f);
        // The listener gets seconds (360) while the bar is set in milliseconds (360000).
        assertEquals(360, seeked[0]);
        assertEquals(360000, seekBar.getProgress());
    }

    @Test
    public void controlGuideShowsUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShowControlSetupView guide = new ShowControlSetupView(activity);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.tvKnow).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A fresh guide starts GONE, so the dismissal is remembered beyond the view that recorded
        // it.
        assertEquals(View.GONE, new ShowControlSetupView(activity).getVisibility());

        // The dialog form still shows after that dismissal, so showControlSetup does not check it.
        DialogUtils.getInstance().showControlSetup(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvKnow).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Both down time and event time are now, y is fixed at 10 and the meta state is 0. Dispatching
     * straight to the view makes x relative to it, and recycle returns the event to the pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
