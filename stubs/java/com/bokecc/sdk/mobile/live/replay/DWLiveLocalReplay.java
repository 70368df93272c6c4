// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplay: plays
// an offline replay, the folder an unzipped .ccr package made. start() reads the folder's replay.json
// on its own thread, gives the player the replay's length and starts it (it draws nothing), then tells
// the listener the chapters, chat and questions; a folder without a readable replay.json is reported
// through onException.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DWLiveLocalReplay {

    private static final DWLiveLocalReplay INSTANCE = new DWLiveLocalReplay();

    private volatile DWLiveReplayListener listener;
    private volatile DWReplayPlayer player;
    private volatile String fileDir;

    private DWLiveLocalReplay() {
    }

    public static DWLiveLocalReplay getInstance() {
        return INSTANCE;
    }

    public void setReplayParams(DWLiveReplayListener listener, DWReplayPlayer player, String fileDir) {
        this.listener = listener;
        this.player = player;
        this.fileDir = fileDir;
    }

    public void start() {
        final DWLiveReplayListener l = listener;
        final DWReplayPlayer p = player;
        final File dir = new File(String.valueOf(fileDir));
        new Thread("DWLiveLocalReplay") {
            @Override
            public void run() {
                try {
                    byte[] bytes = Files.readAllBytes(new File(dir, "replay.json").toPath());
                    ReplayData.deliver(new String(bytes, StandardCharsets.UTF_8), dir, p, l);
                } catch (Exception e) {
                    if (l != null) {
                        l.onException(new DWLiveException("cannot read the replay in " + dir + ": " + e));
                    }
                }
            }
        }.start();
    }

    /**
     * Stops the playback and forgets the listener.
     */
    public void stop() {
        if (player != null) {
            player.pause();
        }
        listener = null;
        player = null;
    }
}
