package com.bokecc.livemodule.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.utils.TimeUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Placeholder shown when no video is playing. It shows a countdown to a start time, an ended
 * state, a play icon that only raises a toast, and a back control. startTime and clearTime manage
 * a single CountDownTimer that ticks once per second and writes the remaining time into
 * timeStateTv. setPlayFinish switches the view to the ended state by changing the label and hiding
 * the play icon.
 */
public class VideoNoPlayView extends RelativeLayout {
    TextView timeStateTv;
    View timeRl, playIcon;

    public VideoNoPlayView(Context context) {
        super(context);
        initView();
    }

    public VideoNoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_no_play_video, this);
        timeStateTv = findViewById(R.id.timeStateTv);
        timeRl = findViewById(R.id.timeRl);
        playIcon = findViewById(R.id.replay_play_icon);
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Toast toast = Toast.makeText(getContext(), "直播暂未开始，请稍等一下哦~", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
        // Both backgrounds are mutated before the alpha is set to 50/255, so shared drawables
        // elsewhere keep their own alpha.
        timeRl.getBackground().mutate().setAlpha(50);
        View rlBack = findViewById(R.id.rlBack);
        rlBack.getBackground().mutate().setAlpha(50);
        rlBack.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Context context = getContext();
                // Finishing happens only when the view's context is an Activity; with any other
                // context the tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public void setPlayFinish() {
        timeStateTv.setText("直播已经结束");
        playIcon.setVisibility(GONE);
    }

    MyCountDownTimer countDownTimer;

    public void startTime(String beginTime) {
        // A null or empty beginTime leaves the view unchanged. Otherwise the play icon is shown
        // again, which undoes setPlayFinish.
        if (!TextUtils.isEmpty(beginTime)) {
            playIcon.setVisibility(VISIBLE);
            // The returned value is used directly as the timer duration in milliseconds.
            long maxTime = TimeUtil.getBetweenSceondFromNow(beginTime);
            if (maxTime > 0) {
                // Any earlier timer is cancelled first, so two timers never write into the same
                // label.
                clearTime();
                countDownTimer = new MyCountDownTimer(maxTime, 1000);
                countDownTimer.start();
            } else {
                // When the start time is now or already past, a waiting message is shown and no
                // timer starts.
                timeStateTv.setText("等待老师入场");
            }
        }
    }

    public void clearTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates, so 59999 ms remaining displays as 59 seconds.
            int second = (int) (millisUntilFinished / 1000);
            String timeStr = "距离直播：" + TimeUtil.displayHHMMSS(second);
            timeStateTv.setText(timeStr);
        }

        @Override
        public void onFinish() {
            // Drops the timer reference; the label keeps the text from the last tick.
            clearTime();
        }
    }

}
