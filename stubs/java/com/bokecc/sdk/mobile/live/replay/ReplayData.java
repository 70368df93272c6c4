// Part of the stand-in for the bokecc (CC) live SDK's replay: reads a replay's description, the JSON
// the CC service answers for an online replay and that an offline replay package (.ccr) holds as
// replay.json: {"title", "duration" (ms), "pages": [{"time" (s), "pageTitle", "url"}],
// "chats": [{"time", "userName", "content"}], "qas": [{"questionUserName", "content",
// "answerUserName", "answer"}]}, then hands it to the player and the listener.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

final class ReplayData {

    private ReplayData() {
    }

    /**
     * Page urls that are no URL are files of baseDir (the unzipped package); baseDir is null online.
     */
    static void deliver(String json, File baseDir, DWReplayPlayer player, DWLiveReplayListener listener)
            throws JSONException {
        JSONObject replay = new JSONObject(json);
        ArrayList<ReplayPageInfo> pages = new ArrayList<>();
        JSONArray pageArray = replay.optJSONArray("pages");
        for (int i = 0; pageArray != null && i < pageArray.length(); i++) {
            JSONObject page = pageArray.getJSONObject(i);
            String url = page.optString("url");
            if (baseDir != null && !url.isEmpty() && !url.contains("://")) {
                url = new File(baseDir, url).getAbsolutePath();
            }
            pages.add(new ReplayPageInfo(page.optInt("time"), page.optString("pageTitle"), url));
        }
        ArrayList<ReplayChatMsg> chats = new ArrayList<>();
        JSONArray chatArray = replay.optJSONArray("chats");
        for (int i = 0; chatArray != null && i < chatArray.length(); i++) {
            JSONObject chat = chatArray.getJSONObject(i);
            chats.add(new ReplayChatMsg(chat.optInt("time"), chat.optString("userName"), chat.optString("content")));
        }
        ArrayList<ReplayQAMsg> qas = new ArrayList<>();
        JSONArray qaArray = replay.optJSONArray("qas");
        for (int i = 0; qaArray != null && i < qaArray.length(); i++) {
            JSONObject qa = qaArray.getJSONObject(i);
            qas.add(new ReplayQAMsg(qa.optString("questionUserName"), qa.optString("content"),
                    qa.optString("answerUserName"), qa.optString("answer")));
        }
        if (player != null) {
            player.setDuration(replay.optLong("duration"));
            player.start();
        }
        if (listener != null) {
            listener.onPageInfoList(pages);
            listener.onChatMessage(chats);
            listener.onQuestionAnswer(qas);
        }
    }
}
