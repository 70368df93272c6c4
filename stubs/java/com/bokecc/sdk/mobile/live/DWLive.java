// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.DWLive, reduced to the live-room
// sign-in: startLogin succeeds (onLogin with the room, viewer and template) when the user id and room
// id are given, and fails (onException) otherwise. It answers on the calling thread; no network.
package com.bokecc.sdk.mobile.live;

import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

public class DWLive {

    private static final DWLive INSTANCE = new DWLive();

    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;

    private DWLive() {
    }

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo info) {
        this.loginListener = listener;
        this.loginInfo = info;
    }

    public void startLogin() {
        DWLiveLoginListener listener = loginListener;
        LoginInfo info = loginInfo;
        if (listener == null) {
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getUserId()) || TextUtils.isEmpty(info.getRoomId())) {
            listener.onException(new DWLiveException("userId and roomId are required"));
            return;
        }
        listener.onLogin(new TemplateInfo("1", "1", "1"), new Viewer(), new RoomInfo(""), new PublishInfo());
    }
}
