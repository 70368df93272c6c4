// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.replay.DWReplayPlayer. It decodes
// and draws nothing: it keeps the replay's duration (given with setDuration, as a real player learns it
// from the media) and its position, which moves with the clock while playing and stops at the end.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.SystemClock;

public class DWReplayPlayer {

    private long duration;
    private long position;
    private boolean playing;
    private long playingSince;

    public DWReplayPlayer(Context context) {
    }

    public synchronized void setDuration(long durationMs) {
        position = currentPosition();
        playingSince = SystemClock.elapsedRealtime();
        duration = Math.max(0, durationMs);
        position = Math.min(position, duration);
    }

    private long currentPosition() {
        if (!playing) {
            return position;
        }
        long now = Math.min(duration, position + SystemClock.elapsedRealtime() - playingSince);
        if (now >= duration) {
            // Reached the end: playback stops there.
            position = duration;
            playing = false;
        }
        return now;
    }

    public synchronized void start() {
        if (!playing && position < duration) {
            playing = true;
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void pause() {
        position = currentPosition();
        playing = false;
    }

    public synchronized boolean isPlaying() {
        currentPosition();
        return playing;
    }

    public synchronized void seekTo(long positionMs) {
        currentPosition();
        position = Math.max(0, Math.min(positionMs, duration));
        playingSince = SystemClock.elapsedRealtime();
    }

    public synchronized long getCurrentPosition() {
        return currentPosition();
    }

    public synchronized long getDuration() {
        return duration;
    }
}
