/*
 * A RelativeLayout that lists replay chapters and keeps the current one highlighted while local
 * playback runs. The constructor inflates the layout and then wires the adapter, so the
 * RecyclerView exists before initChapter uses it. The component registers itself with the
 * DWLocalReplayCoreHandler singleton, which delivers page lists through onPageInfoList. That
 * method posts the refresh to the UI thread. A chapter click seeks the player to that page's time.
 * A one-second poll converts the player position to whole units and hands it to the adapter, which
 * returns the matching row.
 */
package com.bokecc.livemodule.localplay.chapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.localplay.DWLocalReplayCoreHandler;
import com.bokecc.livemodule.replay.DWReplayChapterListener;
import com.bokecc.livemodule.replay.chapter.adapter.ReplayChapterAdapter;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LocalReplayChapterComponent extends RelativeLayout implements DWReplayChapterListener {

    /**
     * Cleared by the first poll that yields a row, so the list auto-scrolls to the current chapter
     * only once and later ticks leave scrolling to the user.
     */
    boolean isFirst = true;

    RecyclerView recyclerView;
    ReplayChapterAdapter adapter;
    Context mContext;
    String title;

    /**
     * The title is only passed on to the chapter adapter.
     */
    public LocalReplayChapterComponent(Context context, String title) {
        super(context);
        this.mContext = context;
        this.title = title;

        initViews();
    }

    public void initViews() {
        // Attaching to this view lets findViewById below locate the RecyclerView.
        LayoutInflater.from(mContext).inflate(R.layout.replay_portrait_chat_layout, this, true);
        recyclerView = findViewById(R.id.chat_container);
        initChapter();
    }

    private void initChapter() {
        adapter = new ReplayChapterAdapter(mContext, title);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        DWLocalReplayCoreHandler dwReplayCoreHandler = DWLocalReplayCoreHandler.getInstance();
        // If the singleton is absent, nothing registers for page lists, so the adapter stays
        // empty.
        if (dwReplayCoreHandler != null) {
            dwReplayCoreHandler.setDwReplayChapterListener(this);
        }
        adapter.setListener(new ReplayChapterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ReplayPageInfo replayPageInfo) {
                DWLocalReplayCoreHandler replayCoreHandler = DWLocalReplayCoreHandler.getInstance();
                if (replayCoreHandler != null) {
                    if (replayCoreHandler.getPlayer() != null) {
                        DWReplayPlayer player = replayCoreHandler.getPlayer();
                        // Page time is multiplied by 1000 for seekTo, the inverse of the division
                        // by 1000 in the poll: a page at 75 seeks to 75000.
                        player.seekTo(replayPageInfo.getTime() * 1000);
                    }
                }
            }
        });

        /**
         * 使用rxjava+RxSubscriber实现轮询
         */
        if (mContext instanceof RxAppCompatActivity) {
            // Polling only starts when the context is an RxAppCompatActivity; otherwise rows are
            // never highlighted and the list never auto-scrolls.
            RxAppCompatActivity rxAppCompatActivity = (RxAppCompatActivity) mContext;
            Observable.interval(1, TimeUnit.SECONDS) // 每隔一秒执行一次
                    .compose(RxSchedulersUtils.applySchedulers(rxAppCompatActivity)) // 切换线程
                    .subscribe(new RxSubscriber<Long>() {
                        @Override
                        public void _onNext(Long aLong) {
                            // The handler and player are re-fetched on every tick because either
                            // may be null at that moment.
                            DWLocalReplayCoreHandler replayCoreHandler = DWLocalReplayCoreHandler.getInstance();
                            if (replayCoreHandler != null) {
                                if (replayCoreHandler.getPlayer() != null) {
                                    DWReplayPlayer player = replayCoreHandler.getPlayer();
                                    int time;

                                    /**
                                     * 播放停止且接近结尾时，让时间走到最后
                                     */
                                    if (!player.isPlaying() && player.getDuration() - player.getCurrentPosition() < 500) {
                                        // Stopped within 500 of the end snaps to the duration, so
                                        // the last chapter is reached. With duration 600000 and
                                        // position 599800, time is 600 rather than 599.
                                        time = (int) (player.getDuration() / 1000);
                                    } else {
                                        time = (int) (player.getCurrentPosition() / 1000);
                                    }

                                    // A result of -1 means no row matched the time; only a real
                                    // row triggers the one-time scroll.
                                    int pos = adapter.setTime(time);
                                    if (pos != -1 && isFirst) {
                                        isFirst = false;
                                        recyclerView.scrollToPosition(pos);
                                    }
                                }
                            }

                        }

                        @Override
                        public void _onError(String message, boolean isNetWorkError) {

                        }
                    });
        }
    }

    @Override
    public void onPageInfoList(final ArrayList<ReplayPageInfo> infoList) {
        Log.e("test","----已经获取到了："+infoList.size());
        // Posting to the RecyclerView runs the adapter refresh on the UI thread, whatever thread
        // delivers the list. The list is final so the Runnable can capture it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("test","----成功刷新："+infoList.size());
                adapter.refresh(infoList);
            }
        });
    }


}
