/*
 * Drives the replay's overlay controls from the player held by the DWReplayCoreHandler singleton.
 * While the view is attached, tickRunnable runs refreshProgress every 1000 ms. That sets the seek
 * bar's max and progress in milliseconds, the time texts and the play/pause icon, and saves the
 * position and length under sharedPreferencesKey. Seeks come from the seek bar in milliseconds,
 * the drag gesture in seconds and a saved position; each goes to the player and then refreshes at
 * once. Back, share, the switches and full screen notify roomStatusListener, which may be unset.
 */
package com.bokecc.livemodule.replay.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.interf.OnSeekListener;
import com.bokecc.livemodule.replay.DWReplayCoreHandler;
import com.bokecc.livemodule.utils.SPUtils;
import com.bokecc.livemodule.utils.TimeUtil;
import com.bokecc.livemodule.view.SeekBarHelper;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;

/**
 * The controls laid over the replay's video area: back, share, play/pause, the progress (a seek bar
 * in milliseconds, plus a horizontal drag over the area), the video/document switch, the floating
 * window switch and full screen. Once a second it shows the player's position and, when a key is
 * set, saves the position under that key so the replay resumes there next time.
 */
public class ReplayRoomLayout extends RelativeLayout {

    private TextView videoDocSwitch;
    private TextView floatSwitch;
    private TextView fullScreen;
    private ImageView playPause;
    private TextView currentTime;
    private TextView durationTime;
    private SeekBar seekBar;
    private SeekBarHelper seekBarHelper;

    /**
     * Receives the back, share, video/document, float and full-screen taps; each tap is dropped
     * while this is null.
     */
    private ReplayRoomStatusListener roomStatusListener;
    /**
     * Null until setSharedPreferencesKey is called; while it is null, nothing is saved.
     */
    private String sharedPreferencesKey;
    /**
     * A saved position (ms) to seek to as soon as the player knows the replay's length.
     */
    private long pendingSeek;
    /**
     * True while a finger is on the seek bar, so the ticks don't move the thumb under it.
     */
    private boolean isTracking;
    /**
     * The parent's layout height before full screen; it stays 0 until intoFullScreen runs.
     */
    private int portraitHeight;

    /**
     * This runnable posts itself again, so only one loop may run; onAttachedToWindow removes it
     * before posting for that reason.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            postDelayed(this, 1000);
        }
    };

    public ReplayRoomLayout(Context context) {
        super(context);
        initViews();
    }

    public ReplayRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_replay_room, this, true);
        videoDocSwitch = findViewById(R.id.replay_video_doc_switch);
        floatSwitch = findViewById(R.id.replay_float);
        fullScreen = findViewById(R.id.replay_full_screen);
        playPause = findViewById(R.id.replay_play_pause);
        currentTime = findViewById(R.id.replay_current_time);
        durationTime = findViewById(R.id.replay_duration);
        seekBar = findViewById(R.id.replay_progressbar);

        findViewById(R.id.replay_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomStatusListener != null) {
                    roomStatusListener.closeRoom();
                }
            }
        });
        findViewById(R.id.replay_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomStatusListener != null) {
                    roomStatusListener.share();
                }
            }
        });
        videoDocSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomStatusListener != null) {
                    roomStatusListener.switchVideoDoc();
                }
            }
        });
        floatSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomStatusListener != null) {
                    roomStatusListener.changeFloat();
                }
            }
        });
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intoFullScreen();
            }
        });
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DWReplayPlayer player = DWReplayCoreHandler.getInstance().getPlayer();
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                    // Refreshing right after the toggle updates the icon without waiting up to a
                    // second for the next tick.
                    refreshProgress();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // progress is in milliseconds, so 125000 reads 00:02:05. Only user moves set
                    // the text here; ticks set it in refreshProgress.
                    currentTime.setText(TimeUtil.displayHHMMSS(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                isTracking = false;
                // The seek happens once, on release, so dragging only changes the label.
                seekTo(bar.getProgress());
            }
        });
        seekBarHelper = new SeekBarHelper(getContext(), seekBar);
        seekBarHelper.setOnSeekListener(new OnSeekListener() {
            @Override
            public void seekTo(int time) {
                // SeekBarHelper reports seconds and the player takes milliseconds: 90 becomes
                // 90000.
                ReplayRoomLayout.this.seekTo(time * 1000L);
            }
        });
        seekBarHelper.addTouchSlidSeekEvent(this);
        // The drag seek needs the whole gesture, which a view only gets when it takes the touch.
        setClickable(true);
    }

    /**
     * Does nothing without a player; otherwise it refreshes at once so the bar and the texts show
     * the new position.
     */
    private void seekTo(long positionMs) {
        DWReplayPlayer player = DWReplayCoreHandler.getInstance().getPlayer();
        if (player != null) {
            player.seekTo(positionMs);
            refreshProgress();
        }
    }

    private void refreshProgress() {
        DWReplayPlayer player = DWReplayCoreHandler.getInstance().getPlayer();
        if (player == null) {
            return;
        }
        long duration = player.getDuration();
        // Until the player reports a positive length, nothing is shown, saved or sought.
        if (duration <= 0) {
            return;
        }
        // A value of 0 means nothing is pending. Clearing it makes the restore seek happen once,
        // so later ticks don't jump back.
        if (pendingSeek > 0) {
            player.seekTo(pendingSeek);
            pendingSeek = 0;
        }
        // Read after any pending seek has been issued.
        long position = player.getCurrentPosition();
        // The bar's units are milliseconds cast to int, which holds lengths up to
        // Integer.MAX_VALUE ms, about 24.8 days.
        seekBar.setMax((int) duration);
        if (!isTracking) {
            seekBar.setProgress((int) position);
            currentTime.setText(TimeUtil.displayHHMMSS((int) (position / 1000)));
        }
        durationTime.setText(TimeUtil.displayHHMMSS((int) (duration / 1000)));
        playPause.setImageResource(player.isPlaying() ? R.mipmap.pause_icon : R.mipmap.start_icon);
        // The position is saved on every tick while a key is set, so the stored value is at most
        // about a second behind.
        if (sharedPreferencesKey != null) {
            SPUtils.getInstance().saveReplayTime(sharedPreferencesKey, position);
            SPUtils.getInstance().setTotalReplayTime(sharedPreferencesKey, duration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a re-attach from running two tick loops.
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks while the view is off screen; attaching again restarts them.
        removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    public void setReplayRoomStatusListener(ReplayRoomStatusListener listener) {
        this.roomStatusListener = listener;
    }

    public void setVideoDocSwitchText(String text) {
        videoDocSwitch.setText(text);
    }

    /**
     * The floating window's switch names what a tap will do.
     */
    public void setOpenFloatTv(boolean isOpen) {
        floatSwitch.setText(isOpen ? "关闭小窗" : "打开小窗");
    }

    /**
     * The replay's position is kept under key (the replay's address); a position saved before is
     * where playback resumes.
     */
    public void setSharedPreferencesKey(String key) {
        sharedPreferencesKey = key;
        // A stored 0 means there is nothing to resume, because refreshProgress only seeks for
        // values above 0.
        pendingSeek = SPUtils.getInstance().getReplayTime(key);
    }

    private void intoFullScreen() {
        // Resizes the parent, not this view, so the parent must already have LayoutParams. Its
        // height is kept so quitFullScreen can restore it.
        View area = (View) getParent();
        ViewGroup.LayoutParams lp = area.getLayoutParams();
        portraitHeight = lp.height;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        area.setLayoutParams(lp);
        // The button stays hidden in full screen until quitFullScreen shows it again.
        fullScreen.setVisibility(GONE);
        if (roomStatusListener != null) {
            roomStatusListener.fullScreen();
        }
    }

    /**
     * Back to the portrait video area after full screen.
     */
    public void quitFullScreen() {
        View area = (View) getParent();
        ViewGroup.LayoutParams lp = area.getLayoutParams();
        // Only a non-zero height recorded by intoFullScreen is restored; otherwise the parent's
        // height is left as it is.
        if (portraitHeight != 0) {
            lp.height = portraitHeight;
            area.setLayoutParams(lp);
        }
        fullScreen.setVisibility(VISIBLE);
    }

    public void destroy() {
        // Stops the ticks even while the view is attached; only a later attach starts them again.
        removeCallbacks(tickRunnable);
    }

    /**
     * What the room's controls ask of the screen.
     */
    public interface ReplayRoomStatusListener {
        void fullScreen();

        void closeRoom();

        void onClickDocScaleType(int type);

        void switchVideoDoc();

        void changeFloat();

        void share();
    }
}
