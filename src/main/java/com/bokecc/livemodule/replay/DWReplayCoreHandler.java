package com.bokecc.livemodule.replay;

import android.util.Log;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;

/**
 * Joins the online replay (DWLiveReplay, after its login) to the replay screen: holds the player
 * the video view made, says which parts the room's template has, starts the replay and hands its
 * chapters, chat and questions to the components listening. What arrives before a component
 * listens is kept and given to it when it does.
 */
public class DWReplayCoreHandler implements DWLiveReplayListener {

    private static final DWReplayCoreHandler instance = new DWReplayCoreHandler();

    private DWReplayPlayer player;
    private DWReplayChapterListener replayChapterListener;
    private ReplayChatListener replayChatListener;
    private ReplayQAListener replayQAListener;
    private ArrayList<ReplayPageInfo> pageInfoList;
    private ArrayList<ReplayChatMsg> chatMsgs;
    private ArrayList<ReplayQAMsg> qaMsgs;

    public static DWReplayCoreHandler getInstance() {
        return instance;
    }

    private DWReplayCoreHandler() {
    }

    public synchronized void setPlayer(DWReplayPlayer player) {
        this.player = player;
    }

    public synchronized DWReplayPlayer getPlayer() {
        return player;
    }

    public boolean hasPdfView() {
        TemplateInfo info = DWLiveReplay.getInstance().getTemplateInfo();
        return info != null && "1".equals(info.getPdfView());
    }

    public boolean hasChatView() {
        TemplateInfo info = DWLiveReplay.getInstance().getTemplateInfo();
        return info != null && "1".equals(info.getChatView());
    }

    public boolean hasQaView() {
        TemplateInfo info = DWLiveReplay.getInstance().getTemplateInfo();
        return info != null && "1".equals(info.getQaView());
    }

    /**
     * The chapters of the started replay, or null before they arrive.
     */
    public synchronized ArrayList<ReplayPageInfo> getPageInfoList() {
        return pageInfoList;
    }

    public void setReplayChapterListener(DWReplayChapterListener listener) {
        ArrayList<ReplayPageInfo> list;
        synchronized (this) {
            replayChapterListener = listener;
            list = pageInfoList;
        }
        if (listener != null && list != null) {
            listener.onPageInfoList(list);
        }
    }

    public void setReplayChatListener(ReplayChatListener listener) {
        ArrayList<ReplayChatMsg> list;
        synchronized (this) {
            replayChatListener = listener;
            list = chatMsgs;
        }
        if (listener != null && list != null) {
            listener.onChatMessage(list);
        }
    }

    public void setReplayQAListener(ReplayQAListener listener) {
        ArrayList<ReplayQAMsg> list;
        synchronized (this) {
            replayQAListener = listener;
            list = qaMsgs;
        }
        if (listener != null && list != null) {
            listener.onQuestionAnswer(list);
        }
    }

    /**
     * Plays the logged-in replay on the player; the data of a replay played before is dropped.
     */
    public void start() {
        DWReplayPlayer p;
        synchronized (this) {
            pageInfoList = null;
            chatMsgs = null;
            qaMsgs = null;
            p = player;
        }
        DWLiveReplay.getInstance().setReplayParams(this, p);
        DWLiveReplay.getInstance().start();
    }

    /**
     * Stops the replay and forgets the screen's player, listeners and the replay's data.
     */
    public synchronized void destroy() {
        DWLiveReplay.getInstance().stop();
        player = null;
        pageInfoList = null;
        chatMsgs = null;
        qaMsgs = null;
        replayChapterListener = null;
        replayChatListener = null;
        replayQAListener = null;
    }

    @Override
    public void onPageInfoList(ArrayList<ReplayPageInfo> infoList) {
        DWReplayChapterListener listener;
        synchronized (this) {
            pageInfoList = infoList;
            listener = replayChapterListener;
        }
        if (listener != null) {
            listener.onPageInfoList(infoList);
        }
    }

    @Override
    public void onChatMessage(ArrayList<ReplayChatMsg> msgs) {
        ReplayChatListener listener;
        synchronized (this) {
            chatMsgs = msgs;
            listener = replayChatListener;
        }
        if (listener != null) {
            listener.onChatMessage(msgs);
        }
    }

    @Override
    public void onQuestionAnswer(ArrayList<ReplayQAMsg> msgs) {
        ReplayQAListener listener;
        synchronized (this) {
            qaMsgs = msgs;
            listener = replayQAListener;
        }
        if (listener != null) {
            listener.onQuestionAnswer(msgs);
        }
    }

    @Override
    public void onException(DWLiveException exception) {
        Log.e("DWReplayCoreHandler", "replay failed: " + exception.getMessage());
    }

    /**
     * Receives the replay's chat (called off the main thread).
     */
    public interface ReplayChatListener {
        void onChatMessage(ArrayList<ReplayChatMsg> msgs);
    }

    /**
     * Receives the replay's questions and answers (called off the main thread).
     */
    public interface ReplayQAListener {
        void onQuestionAnswer(ArrayList<ReplayQAMsg> msgs);
    }
}
