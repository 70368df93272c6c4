// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg: one
// chat message of a replay: when it was sent (seconds into the replay), by whom, and its text.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayChatMsg {
    private final int time;
    private final String userName;
    private final String content;

    public ReplayChatMsg(int time, String userName, String content) {
        this.time = time;
        this.userName = userName;
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }
}
