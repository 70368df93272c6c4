/*
 * Turns horizontal drags on a layout into seeks on a SeekBar whose progress and max are in
 * milliseconds. The constructor reads the screen width and touch slop and builds the popup, and
 * addTouchSlidSeekEvent installs the drag handling. During a move past the slop, the drag distance
 * is scaled so one screen width equals 600 seconds, and the popup shows the target time and the
 * offset. On release the target is clamped, written to the bar and passed through seekTo to the
 * OnSeekListener, but only if it differs from the last sought second by more than 10.
 */
package com.bokecc.livemodule.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.interf.OnSeekListener;
import com.bokecc.livemodule.utils.DensityUtil;
import com.bokecc.livemodule.utils.TimeUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class SeekBarHelper {

    private static final int seconds = 600;//横向滑动一个屏幕宽度作为10分钟，也就是最大的滑动尺度
    /**
     * The constructor overwrites this with the platform's scaled touch slop in pixels; because the
     * field is static, the last helper built sets it for every instance.
     */
    private static float touchSlop = 10;
    private ImageView ivForward;
    private TextView forwardTime, forwardDetailTime;
    private PopupWindow forwardPopup;
    private SeekBar mSeekBar;
    private Context mContext;
    private int mPopWidth, mPopHeight;
    private OnSeekListener onSeekListener;
    /**
     * Signed drag offset in seconds, negative for leftward drags.
     */
    private float ratioSeconds;
    /**
     * Last second passed to seekTo, which the release check uses to skip small seeks;
     * resetSeekBarProgress sets it back to 0.
     */
    private int seekBarProgress = 0;
    private float downX = 0;
    private boolean isPortrait = true;
    private int deviceWidth;

    public SeekBarHelper(Context context, SeekBar seekBar) {
        deviceWidth = DensityUtil.getWidth(context);

        mSeekBar = seekBar;
        mContext = context;

        mPopWidth = DensityUtil.dp2px(mContext, 160);
        mPopHeight = DensityUtil.dp2px(mContext, 100);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initPopWindow();
    }

    private void initPopWindow() {
        View contentView = View.inflate(mContext, R.layout.popupwindow_forward, null);
        forwardDetailTime = contentView.findViewById(R.id.tv_forwardDetailTime);
        forwardTime = contentView.findViewById(R.id.tv_forwardTime);
        ivForward = contentView.findViewById(R.id.iv_forward);
        forwardPopup = new PopupWindow(contentView, mPopWidth, mPopHeight);

        forwardPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        forwardPopup.setOutsideTouchable(false);
    }


    /**
     * A view holds one touch listener, so this replaces any listener already set on pptLayout.
     */
    public void addTouchSlidSeekEvent(final ViewGroup pptLayout) {
        pptLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float move = event.getX();
                        // The popup opens only after the finger has moved at least touchSlop from
                        // downX; once it is open, every move updates it, even near the start
                        // point.
                        if (forwardPopup != null && (forwardPopup.isShowing() || !(Math.abs(move - downX) < touchSlop))) {
                            // With deviceWidth 1080 and a 540 px drag to the right, ratioSeconds =
                            // 540 / 1080 * 600 = 300.
                            ratioSeconds = ((move - downX) * 1f / deviceWidth) * seconds;
                            if (!forwardPopup.isShowing()) {
                                if (isPortrait) {
                                    int xOff = (pptLayout.getWidth() - mPopWidth) / 2;
                                    // showAsDropDown anchors at the layout's bottom-left, so a
                                    // negative yOff lifts the popup; in portrait the lift comes
                                    // from the layout width, not its height.
                                    int yOff = -(pptLayout.getWidth() / 2 + mPopHeight) / 2;
                                    forwardPopup.showAsDropDown(pptLayout, xOff, yOff);
                                    VdsAgent.showAsDropDown(forwardPopup, pptLayout, xOff, yOff);
                                } else {
                                    int xOff = (pptLayout.getWidth() - mPopWidth) / 2;
                                    // Lifting by half of (layout height + popup height) centres
                                    // the popup vertically over the layout, and xOff centres it
                                    // horizontally.
                                    int yOff = -(pptLayout.getHeight() + mPopHeight) / 2;
                                    forwardPopup.showAsDropDown(pptLayout, xOff, yOff);
                                    VdsAgent.showAsDropDown(forwardPopup, pptLayout, xOff, yOff);
                                }
                            }
                            // max holds the current progress in whole seconds, not the bar
                            // maximum.
                            int max = getSeekBarProgressTime();
                            // Progress of 120 s plus a 300 s drag gives 420, which the checks
                            // below then clamp.
                            int displaySecends = (int) (max + ratioSeconds);
                            // Clamped to 0 and to the seek bar max (milliseconds, compared in seconds).
                            if (displaySecends < 0) {
                                displaySecends = 0;
                            }
                            if (displaySecends >= getSeekBarMax()) {
                                displaySecends = getSeekBarMax();
                            }
                            forwardDetailTime.setText(getFormatTimeStr(displaySecends));
                            // When the target is 0, neither branch runs, so the offset label keeps
                            // its previous text.
                            if (displaySecends > 0) {
                                // Forward drags deselect the icon and backward drags select it;
                                // once a forward target reaches the end, the break leaves the
                                // offset label unchanged.
                                if (ratioSeconds >= 0) {
                                    ivForward.setSelected(false);
                                    if (displaySecends >= getSeekBarMax()) {
                                        break;
                                    }
                                    forwardTime.setText(getRatioSecond());
                                } else {
                                    forwardTime.setText(getRatioSecond());
                                    ivForward.setSelected(true);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A seek happens only if a drag opened the popup, so taps and drags
                        // shorter than the slop do nothing here.
                        if (forwardPopup != null & forwardPopup.isShowing()) {
                            forwardPopup.dismiss();
                            float upX = event.getX();
                            // The offset is computed again from the release point instead of
                            // reusing the last move value.
                            ratioSeconds = ((upX - downX) * 1f / deviceWidth) * seconds;
                            int seekSecond = (int) (getSeekBarProgressTime() + ratioSeconds);
                            if (seekSecond <= 0) {
                                seekSecond = 0;
                            }
                            if (seekSecond >= getSeekBarMax()) {
                                seekSecond = getSeekBarMax();
                            }
                            // The threshold compares against the last sought second, not the bar's
                            // position: after a seek to 100, a target of 105 is dropped but 111
                            // seeks.
                            if (Math.abs(seekBarProgress - seekSecond) > 10) {
                                // Converts seconds back to milliseconds, so the seek lands on a
                                // whole second.
                                mSeekBar.setProgress(seekSecond * 1000);
                                seekTo(seekSecond);
                            }
                            // Resets the offset label before the next drag.
                            forwardTime.setText("-0秒");
                        }
                        break;
                }
                return false;
            }
        });
    }

    private int getSeekBarProgressTime() {
        // Integer division truncates, so 125900 ms gives 125.
        return mSeekBar.getProgress() / 1000;
    }

    public void setPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }


    private int getSeekBarMax() {
        return mSeekBar.getMax() / 1000;
    }


    private String getFormatTimeStr(int displaySecends) {
        // Formats the target and the total duration as "target/total".
        return TimeUtil.displayHHMMSS(displaySecends) + "/" + TimeUtil.displayHHMMSS(getSeekBarMax());
    }

    private String getRatioSecond() {
        // The cast truncates toward zero, so -12.7 shows as -12.
        return (int) ratioSeconds + "秒";
    }

    /**
     * Besides notifying the listener, this records the second that the release threshold checks
     * against.
     */
    public void seekTo(int seekSecond) {
        seekBarProgress = seekSecond;
        Log.e("test", "seek time:" + seekBarProgress);
        if (onSeekListener != null) {
            onSeekListener.seekTo(seekBarProgress);
        }
    }

    /**
     * Zeroes both the threshold reference and the bar position; the listener is not notified.
     */
    public void resetSeekBarProgress() {
        seekBarProgress = 0;
        if (mSeekBar != null) {
            mSeekBar.setProgress(seekBarProgress);
        }
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
        this.onSeekListener = onSeekListener;
    }
}
