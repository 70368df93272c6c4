package com.bokecc.livemodule.replay.room;

/**
 * Callbacks for replay playback errors, completion and buffering progress.
 */
public interface IPlayController {
    void onPlayError(int errorType);
    void onPlayComplete();
    void onBufferUpdate(int percent);
    void onBufferSuccess();
}
