/*
 * Callback through which the replay handler delivers the chapter page list.
 */
package com.bokecc.livemodule.replay;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;

import java.util.ArrayList;

public interface DWReplayChapterListener{
    void onPageInfoList(ArrayList<ReplayPageInfo> infoList);
}
