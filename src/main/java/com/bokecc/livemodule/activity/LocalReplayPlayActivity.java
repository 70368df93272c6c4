/*
 * Plays back a downloaded replay. onCreate wires the seek bar and play button, builds a two-page
 * pager (chapters, handout) tied to a radio group, and hands a new DWReplayPlayer to the shared
 * DWLocalReplayCoreHandler before starting it on the unzip folder. A one-second tick then polls
 * the player and copies its position, duration and play state onto the controls. onDestroy stops
 * the tick and destroys the handler. The seek bar works in the player's milliseconds, and the
 * labels show seconds.
 */
package com.bokecc.livemodule.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.base.BaseAutoActivity;
import com.bokecc.livemodule.download.DownloadManager;
import com.bokecc.livemodule.localplay.DWLocalReplayCoreHandler;
import com.bokecc.livemodule.localplay.chapter.LocalReplayChapterComponent;
import com.bokecc.livemodule.replay.ware.ReplayWareComponent;
import com.bokecc.livemodule.utils.TimeUtil;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.ixrovia.common.entity.EventPdfMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a downloaded CC replay from the folder its .ccr ("path") unzipped into, with its chapters
 * and its handout ("pdfLocalPath" when downloaded, else fetched for the live "liveId"). A tap on the
 * handout asks for the PDF reader through EventPdfMessage.
 */
public class LocalReplayPlayActivity extends BaseAutoActivity {

    private DWReplayPlayer player;
    private SeekBar seekBar;
    private TextView currentTime;
    private TextView durationTime;
    private ImageView playPause;
    /**
     * True while the user drags the thumb, so the tick does not pull the thumb back to the playing
     * position in the middle of a drag.
     */
    private boolean isTracking;
    /**
     * pages and tagIds are filled in step: entry i of tagIds is the radio button for page i, which
     * is how a checked button maps to a pager position.
     */
    private final List<View> pages = new ArrayList<>();
    private final List<Integer> tagIds = new ArrayList<>();

    /**
     * Re-posts itself every 1000 ms on the seek bar's queue until onDestroy removes it.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            seekBar.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_replay_play);

        String fileName = getIntent().getStringExtra("fileName");
        String path = getIntent().getStringExtra("path");
        // For example, fileName "lesson1.ccr" gives the title "lesson1", and a missing extra gives
        // an empty title.
        String title = fileName == null ? "" : fileName.replace(".ccr", "");
        ((TextView) findViewById(R.id.local_title)).setText(title);
        initControls();

        player = new DWReplayPlayer(this);
        // The handler is given the player before start is called on it below.
        DWLocalReplayCoreHandler.getInstance().setPlayer(player);
        initPages(title);
        // getUnZipDir maps the .ccr path to the folder DownloadManager unzipped it into, for
        // example /x/a.ccr gives /x/a.
        DWLocalReplayCoreHandler.getInstance().start(DownloadManager.getUnZipDir(path));
        // Starts the polling tick. refreshProgress does nothing until the player reports a
        // positive duration.
        seekBar.post(tickRunnable);
    }

    private void initControls() {
        seekBar = findViewById(R.id.local_progressbar);
        currentTime = findViewById(R.id.local_current_time);
        durationTime = findViewById(R.id.local_duration);
        playPause = findViewById(R.id.local_play_pause);
        findViewById(R.id.local_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles based on the player's own state, then refreshes at once so the icon
                // changes without waiting for the next tick.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                refreshProgress();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags update the label here, while the tick handles playback. A
                // progress of 83000 ms shows as 83 seconds.
                if (fromUser) {
                    currentTime.setText(TimeUtil.displayHHMMSS(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // isTracking is cleared before the seek, so the refresh that follows may move the
                // thumb again. The seek happens only once, when the drag ends.
                isTracking = false;
                player.seekTo(bar.getProgress());
                refreshProgress();
            }
        });
    }

    private void initPages(String title) {
        final ViewPager viewPager = findViewById(R.id.local_viewpager);
        RadioGroup radioGroup = findViewById(R.id.local_tags);
        final RadioButton chapterTag = findViewById(R.id.local_tag_chapter);
        final RadioButton wareTag = findViewById(R.id.local_tag_ware);

        // Page 0 is the chapters and page 1 is the handout, and onPageSelected below depends on
        // this order.
        pages.add(new LocalReplayChapterComponent(this, title));
        tagIds.add(R.id.local_tag_chapter);
        ReplayWareComponent wareComponent = new ReplayWareComponent(this, getIntent().getStringExtra("liveId"),
                getIntent().getStringExtra("pdfLocalPath"));
        wareComponent.setListener(new ReplayWareComponent.EventListener() {
            @Override
            public void sendEvent(File file, int page) {
                EventBus.getDefault().post(new EventPdfMessage(file, page));
            }
        });
        pages.add(wareComponent);
        tagIds.add(R.id.local_tag_ware);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            // Each page is one prebuilt view, so the page object is the view itself, which is what
            // isViewFromObject compares.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // With the limit equal to the page count, neither page is detached when switching, so each
        // keeps its state.
        viewPager.setOffscreenPageLimit(pages.size());
        // Swipe to radio: position 0 checks the chapter tag, and any other position checks the
        // handout tag.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                (position == 0 ? chapterTag : wareTag).setChecked(true);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio to page: the index of the checked id in tagIds is the pager position, for
                // example the handout tag gives 1.
                viewPager.setCurrentItem(tagIds.indexOf(checkedId), true);
            }
        });
        // Checking the chapter tag fires the listener above, which moves the pager to page 0.
        chapterTag.setChecked(true);
    }

    private void refreshProgress() {
        long duration = player.getDuration();
        // Until the player knows its length, nothing is updated, which also keeps the seek bar
        // from getting a max of 0.
        if (duration <= 0) {
            return;
        }
        long position = player.getCurrentPosition();
        // The max is reset on each tick to the duration in ms. The int cast holds durations up to
        // Integer.MAX_VALUE ms, about 24.8 days.
        seekBar.setMax((int) duration);
        if (!isTracking) {
            seekBar.setProgress((int) position);
            currentTime.setText(TimeUtil.displayHHMMSS((int) (position / 1000)));
        }
        durationTime.setText(TimeUtil.displayHHMMSS((int) (duration / 1000)));
        playPause.setImageResource(player.isPlaying() ? R.mipmap.pause_icon : R.mipmap.start_icon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick so that it no longer polls the player once the handler is destroyed.
        seekBar.removeCallbacks(tickRunnable);
        DWLocalReplayCoreHandler.getInstance().destroy();
    }
}
