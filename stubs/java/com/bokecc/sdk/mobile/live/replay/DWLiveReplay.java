// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.replay.DWLiveReplay, reduced to
// the replay sign-in: startLogin succeeds (onLogin with the room's template; no marquee) when the user,
// room, live and record ids are all given, and fails (onException) otherwise. It answers on the
// calling thread; no network. After a successful login it holds the room and its template.
// start() then plays the logged-in replay: on its own thread it asks the CC service (the system
// property "common.baseUrl": the stub server; GET cc/replay/info?recordId=) for the replay's
// description, gives the player its length and starts it (it draws nothing), and tells the listener
// the chapters, chat and questions (see ReplayData), or onException when the service cannot answer.
package com.bokecc.sdk.mobile.live.replay;

import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DWLiveReplay {

    private static final DWLiveReplay INSTANCE = new DWLiveReplay();

    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private volatile RoomInfo roomInfo;
    private volatile TemplateInfo templateInfo;
    private volatile DWLiveReplayListener replayListener;
    private volatile DWReplayPlayer player;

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

    public void setReplayParams(DWLiveReplayListener listener, DWReplayPlayer player) {
        this.replayListener = listener;
        this.player = player;
    }

    public void start() {
        final DWLiveReplayListener l = replayListener;
        final DWReplayPlayer p = player;
        final ReplayLoginInfo info = loginInfo;
        new Thread("DWLiveReplay") {
            @Override
            public void run() {
                try {
                    String base = System.getProperty("common.baseUrl", "https://cc.example/");
                    String recordId = info == null ? "" : String.valueOf(info.getRecordId());
                    URL url = new URL(base + "cc/replay/info?recordId=" + URLEncoder.encode(recordId, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            body.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
                    if (answer.optInt("code") != 200 || answer.optJSONObject("result") == null) {
                        throw new DWLiveException(answer.optString("msg"));
                    }
                    ReplayData.deliver(answer.getJSONObject("result").toString(), null, p, l);
                } catch (Exception e) {
                    if (l != null) {
                        l.onException(e instanceof DWLiveException ? (DWLiveException) e
                                : new DWLiveException(String.valueOf(e)));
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
        replayListener = null;
        player = null;
    }
}
