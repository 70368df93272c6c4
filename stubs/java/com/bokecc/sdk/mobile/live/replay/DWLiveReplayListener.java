// Stand-in for the bokecc (CC) live SDK's replay listener: what a replay (online through
// DWLiveReplay, offline through DWLiveLocalReplay) tells once started: its chapters (document pages),
// its chat and its questions, or the failure. Called on the SDK's own thread.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;

public interface DWLiveReplayListener {

    void onPageInfoList(ArrayList<ReplayPageInfo> infoList);

    void onChatMessage(ArrayList<ReplayChatMsg> chatMsgs);

    void onQuestionAnswer(ArrayList<ReplayQAMsg> qaMsgs);

    void onException(DWLiveException exception);
}
