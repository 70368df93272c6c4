package com.bokecc.livemodule.localplay;

import android.util.Log;

import com.bokecc.livemodule.replay.DWReplayChapterListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;

/**
 * Joins an offline replay (DWLiveLocalReplay over the folder an unzipped .ccr made) to the local
 * replay screen: holds its player and hands the replay's chapters to the chapter list. Chapters that
 * arrive before the list listens are given to it when it does.
 */
public class DWLocalReplayCoreHandler implements DWLiveReplayListener {

    private static final DWLocalReplayCoreHandler instance = new DWLocalReplayCoreHandler();

    private DWReplayPlayer player;
    private DWReplayChapterListener dwReplayChapterListener;
    private ArrayList<ReplayPageInfo> pageInfoList;

    public static DWLocalReplayCoreHandler getInstance() {
        return instance;
    }

    private DWLocalReplayCoreHandler() {
    }

    public synchronized void setPlayer(DWReplayPlayer player) {
        this.player = player;
    }

    public synchronized DWReplayPlayer getPlayer() {
        return player;
    }

    public void setDwReplayChapterListener(DWReplayChapterListener listener) {
        ArrayList<ReplayPageInfo> list;
        synchronized (this) {
            dwReplayChapterListener = listener;
            list = pageInfoList;
        }
        if (listener != null && list != null) {
            listener.onPageInfoList(list);
        }
    }

    /**
     * Plays the unzipped replay in fileDir on the player.
     */
    public void start(String fileDir) {
        DWReplayPlayer p;
        synchronized (this) {
            pageInfoList = null;
            p = player;
        }
        DWLiveLocalReplay.getInstance().setReplayParams(this, p, fileDir);
        DWLiveLocalReplay.getInstance().start();
    }

    public synchronized void destroy() {
        DWLiveLocalReplay.getInstance().stop();
        player = null;
        pageInfoList = null;
        dwReplayChapterListener = null;
    }

    @Override
    public void onPageInfoList(ArrayList<ReplayPageInfo> infoList) {
        DWReplayChapterListener listener;
        synchronized (this) {
            pageInfoList = infoList;
            listener = dwReplayChapterListener;
        }
        if (listener != null) {
            listener.onPageInfoList(infoList);
        }
    }

    /**
     * The local screen shows no chat.
     */
    @Override
    public void onChatMessage(ArrayList<ReplayChatMsg> chatMsgs) {
    }

    /**
     * The local screen shows no questions.
     */
    @Override
    public void onQuestionAnswer(ArrayList<ReplayQAMsg> qaMsgs) {
    }

    @Override
    public void onException(DWLiveException exception) {
        Log.e("DWLocalReplayCoreHandler", "local replay failed: " + exception.getMessage());
    }
}
