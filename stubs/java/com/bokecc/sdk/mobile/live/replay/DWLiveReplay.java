// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.replay.DWLiveReplay, reduced to
// the replay sign-in: startLogin succeeds (onLogin with the room's template; no marquee) when the user,
// room, live and record ids are all given, and fails (onException) otherwise. It answers on the
// calling thread; no network. After a successful login it holds the room and its template.
package com.bokecc.sdk.mobile.live.replay;

import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

public class DWLiveReplay {

    private static final DWLiveReplay INSTANCE = new DWLiveReplay();

    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private volatile RoomInfo roomInfo;
    private volatile TemplateInfo templateInfo;

    private DWLiveReplay() {
    }

    public static DWLiveReplay getInstance() {
        return INSTANCE;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo info) {
        this.loginListener = listener;
        this.loginInfo = info;
    }

    public void startLogin() {
        DWLiveReplayLoginListener listener = loginListener;
        ReplayLoginInfo info = loginInfo;
        if (listener == null) {
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getUserId()) || TextUtils.isEmpty(info.getRoomId())
                || TextUtils.isEmpty(info.getLiveId()) || TextUtils.isEmpty(info.getRecordId())) {
            roomInfo = null;
            templateInfo = null;
            listener.onException(new DWLiveException("userId, roomId, liveId and recordId are required"));
            return;
        }
        roomInfo = new RoomInfo("");
        templateInfo = new TemplateInfo("1", "1", "1");
        listener.onLogin(templateInfo, null);
    }

    /**
     * The room of the last successful login, or null.
     */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * The template of the last successful login's room (which parts the replay screen shows), or null.
     */
    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }
}
