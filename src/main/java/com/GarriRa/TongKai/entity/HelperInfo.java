/*
 * Read-only view of one download entry: key, time, title, progress, state code, state text,
 * download type and finished size. After construction, only the state text can change, through
 * setStateString.
 */
package com.GarriRa.TongKai.entity;

public class HelperInfo {
    private long time;
    private int state;
    private String title;
    private int progress;
    private String key;
    private String stateString;
    private LiveDownloadType type;
    private long finishSize;

    /**
     * Argument order differs from field order: state comes after progress, and type comes last
     * after finishSize.
     */
    public HelperInfo(String key, long time, String title, int progress, int state,
                      String stateString, long finishSize, LiveDownloadType type){
        this.key = key;
        this.time = time;
        this.title = title;
        this.progress = progress;
        this.state = state;
        this.stateString = stateString;
        this.type = type;
        this.finishSize = finishSize;
    }
    /**
     * Sets only the title, progress and state text; key and type stay null, and time, state and
     * finishSize stay 0.
     */
    public HelperInfo(String title, int progress, String stateString){
        this.title = title;
        this.progress = progress;
        this.stateString = stateString;
    }

    public String getKey() {
        return key;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public String getStateString() {
        return stateString;
    }

    public LiveDownloadType getType() {
        return type;
    }

    public long getFinishSize() {
        return finishSize;
    }

    /**
     * The only setter, so the state text can change while the numeric state code stays the same.
     */
    public void setStateString(String stateString) {
        this.stateString = stateString;
    }
}
