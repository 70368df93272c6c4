/*
 * Builds the chapter list for a recorded replay. It inflates a RecyclerView, attaches a
 * ReplayChapterAdapter titled with the room name, and registers itself with DWReplayCoreHandler so
 * the handler can deliver page lists, which are passed to the adapter on the UI thread. Tapping a
 * chapter seeks the player to that chapter's start. When the context is an RxAppCompatActivity, a
 * one-second timer reads the player position and asks the adapter to highlight the current
 * chapter. It scrolls to that chapter once, on the first tick that returns a position.
 */
package com.bokecc.livemodule.replay.chapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.replay.DWReplayChapterListener;
import com.bokecc.livemodule.replay.DWReplayCoreHandler;
import com.bokecc.livemodule.replay.chapter.adapter.ReplayChapterAdapter;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ReplayChapterComponent extends RelativeLayout implements DWReplayChapterListener {
    Context mContext;
    ReplayChapterAdapter adapter;
    RecyclerView recyclerView;
    String title;

    /**
     * Limits auto-scrolling to the first tick that yields a position, so later highlight changes
     * never move the list under the user.
     */
    boolean isFirst = true;

    public ReplayChapterComponent(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public ReplayChapterComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public void initViews() {
        // The layout must contain chat_container, which is reused here as the chapter list.
        LayoutInflater.from(this.mContext).inflate(R.layout.replay_portrait_chat_layout, this, true);  //都加载这个布局文件
        recyclerView = findViewById(R.id.chat_container);
        initChapter();
    }

    /**
     * 获得章节信息
     */
    private void initChapter() {
        // Without room info, title stays null and the adapter turns it into an empty string.
        if (DWLiveReplay.getInstance().getRoomInfo() != null) {
            title = DWLiveReplay.getInstance().getRoomInfo().getName();
        }
        adapter = new ReplayChapterAdapter(mContext, title);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        recyclerView.setAdapter(adapter);

        DWReplayCoreHandler dwReplayCoreHandler = DWReplayCoreHandler.getInstance();

        Log.e("test","65 initChapter");
        // 为handler 设置监听器，监听者是当前组件
        if(dwReplayCoreHandler!=null){
            Log.e("test","67 不为nul");
            // Until this registration, onPageInfoList is never called and the list stays empty.
            dwReplayCoreHandler.setReplayChapterListener(this);
        }

        // 为RecyclerView 设置监听器
        adapter.setListener(new ReplayChapterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ReplayPageInfo replayPageInfo) {
                DWReplayCoreHandler replayCoreHandler = DWReplayCoreHandler.getInstance();
                if (replayCoreHandler != null && replayCoreHandler.getPlayer() != null) {
                    DWReplayPlayer player = replayCoreHandler.getPlayer();
                    // Chapter times are in seconds and seekTo takes milliseconds: a chapter at 75
                    // seeks to 75000.
                    player.seekTo(replayPageInfo.getTime() * 1000);
                }
            }
        });

        // 设置定时器，定時更新item状态
        if (mContext instanceof RxAppCompatActivity) {
            RxAppCompatActivity rxAppCompatActivity = (RxAppCompatActivity) mContext;
            Observable.interval(1, TimeUnit.SECONDS)
                    .compose(RxSchedulersUtils.applySchedulers(rxAppCompatActivity))
                    .subscribe(new RxSubscriber<Long>(){
                        @Override
                        public void _onNext(Long aLong) {
                            DWReplayCoreHandler replayCoreHandler = DWReplayCoreHandler.getInstance();
                            if (replayCoreHandler != null && replayCoreHandler.getPlayer() != null) {
                                DWReplayPlayer player = replayCoreHandler.getPlayer();
                                int time;
                                // 当前没有播放的时候，且当前视频播放进度还差500毫秒就播放结束的时候
                                if (!player.isPlaying() && player.getDuration() - player.getCurrentPosition() < 500) {
                                    time = (int) (player.getDuration() / 1000l);
                                } else {
                                    time = (int) (player.getCurrentPosition() / 1000l);
                                }
                                // The adapter returns -1 only for an empty list; otherwise it
                                // returns the newly selected index, or 0.
                                int pos = adapter.setTime(time);
                                // Because 0 is also returned when nothing changed, the first tick
                                // on a non-empty list scrolls, possibly to the top.
                                if(pos!=-1&&isFirst){
                                    isFirst = false;
                                    recyclerView.scrollToPosition(pos);
                                }
                            }
                        }
                        @Override
                        public void _onError(String msg, boolean isNetError) {

                        }
                    });
        }
    }


    @Override
    public void onPageInfoList(final ArrayList<ReplayPageInfo> infoList){
        Log.e("test","----已经获取到了："+infoList.size());
        // Posting runs the refresh on the UI thread, where RecyclerView adapter data must be
        // changed.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("test","----成功刷新："+infoList.size());
                adapter.refresh(infoList);
            }
        });
    }
}
