/*
 * Shows the document page that matches the replay's playback position, with its title. While the
 * view is attached, refreshRunnable calls showCurrentPage and posts itself again every 1000 ms;
 * detaching stops it. Each pass reads the page list and the player from the DWReplayCoreHandler
 * singleton. It loads the image through Glide only when the chosen page index differs from
 * shownPage.
 */
package com.bokecc.livemodule.replay.doc;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.replay.DWReplayCoreHandler;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The replay's document: it shows the page (chapter) that the playback has reached, checking the
 * player once a second while it is on screen.
 */
public class ReplayDocComponent extends RelativeLayout {

    private ImageView docImage;
    private TextView docTitle;
    /**
     * -1 matches no index, so the first pass that finds pages always shows one.
     */
    private int shownPage = -1;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showCurrentPage();
            postDelayed(this, 1000);
        }
    };

    public ReplayDocComponent(Context context) {
        super(context);
        initViews();
    }

    public ReplayDocComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_replay_doc, this, true);
        docImage = findViewById(R.id.doc_image);
        docTitle = findViewById(R.id.doc_page_title);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a re-attach from starting a second loop beside the first.
        removeCallbacks(refreshRunnable);
        post(refreshRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    private void showCurrentPage() {
        DWReplayCoreHandler handler = DWReplayCoreHandler.getInstance();
        List<ReplayPageInfo> pages = handler.getPageInfoList();
        DWReplayPlayer player = handler.getPlayer();
        // With no pages or player yet there is nothing to show; the next tick tries again.
        if (pages == null || pages.isEmpty() || player == null) {
            return;
        }
        // Page times are compared in whole seconds, so the milliseconds are dropped.
        long second = player.getCurrentPosition() / 1000;
        int index = 0;
        // Keeps the last page, in list order, whose time has been reached. With pages at 0, 60 and
        // 120 s and the player at 90500 ms, second is 90 and index is 1. Before any page's time,
        // index stays 0.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getTime() <= second) {
                index = i;
            }
        }
        // Skipping an unchanged index avoids a Glide load every second.
        if (index != shownPage) {
            shownPage = index;
            ReplayPageInfo page = pages.get(index);
            docTitle.setText(TextUtils.isEmpty(page.getPageTitle()) ? "" : page.getPageTitle());
            Glide.with(getContext()).load(page.getUrl()).into(docImage);
        }
    }
}
