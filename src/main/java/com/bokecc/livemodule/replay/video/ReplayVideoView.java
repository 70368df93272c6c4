package com.bokecc.livemodule.replay.video;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.bokecc.livemodule.replay.DWReplayCoreHandler;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;

/**
 * The replay's video: it owns the player and gives it to DWReplayCoreHandler, so the controls,
 * the chapters and the document follow the same playback. The latest view made is the one played.
 */
public class ReplayVideoView extends RelativeLayout {

    private final DWReplayPlayer player;

    public ReplayVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        player = new DWReplayPlayer(context);
        DWReplayCoreHandler.getInstance().setPlayer(player);
    }

    /**
     * Starts the replay the login chose.
     */
    public void start() {
        DWReplayCoreHandler.getInstance().start();
    }

    public void destroy() {
        player.pause();
        DWReplayCoreHandler.getInstance().destroy();
    }
}
