/*
 * Exposes a React Native module named LiveShow that opens download screens and starts CC live or
 * replay playback from JavaScript. LiveCCShow reads optional keys from the JS map and chooses
 * replay when LiveId and RecordId are both set, or else live when RoomID and UserID are. It
 * registers a login listener and then starts the login. The listener launches the player activity
 * on success, and either way the promise is settled once through resolveOnce and a shared
 * one-element flag. The module also subscribes to EventBus events from the replay screens and
 * opens the course download sheet or the PDF reader for them. Every launch uses
 * FLAG_ACTIVITY_NEW_TASK because the context is the React application context, not an activity.
 */
package com.GarriRa.TongKai.rn_bridge.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.DownLoadAllActivity;
import com.GarriRa.TongKai.download.pdf.PdfLookActivity;
import com.GarriRa.TongKai.util.ToastUtils;
import com.bokecc.livemodule.activity.extra.LivePlayDocActivity;
import com.bokecc.livemodule.activity.extra.ReplayPlayDocActivity;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.Marquee;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.ixrovia.common.entity.EventIntentMessage;
import com.ixrovia.common.entity.EventPdfMessage;
import com.ixrovia.common.entity.LiveCourseInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveShow extends ReactContextBaseJavaModule {

    public static final int LIVE_TYPE = 4;
    private int type = LIVE_TYPE;
    private Context mContext;
    private int listMaxSize = 5;
    private ArrayList<String> idList;
    private ArrayList<String> checkIdList;

    /**
     * The module registers itself with the default EventBus once, when it is created; both
     * subscribers run on the main thread.
     */
    public LiveShow(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // Receives what the replay screens post: their download and handout taps.
        EventBus.getDefault().register(this);
    }

    /**
     * The replay screen's download: the course's download sheet, on its live replays tab (page 3).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(EventIntentMessage event) {
        Intent intent = new Intent(mContext, CourseDownloadDialogActivity.class);
        intent.putExtra("CourseId", event.getCourseId());
        intent.putExtra("Page", 3);
        // Required because mContext is the React application context, not an activity, and Android
        // needs a new task to start an activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * A tap on a replay's handout: the PDF reader at that page (the event's page is 1-based, the
     * reader's 0-based).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPdfEvent(EventPdfMessage event) {
        Intent intent = new Intent(mContext, PdfLookActivity.class);
        intent.putExtra("Path", event.getFile().getAbsolutePath());
        // Example: a page of 3 opens the reader at 2, and a page of 1 or 0 opens it at 0, because
        // Math.max keeps the index from going negative.
        intent.putExtra("page", Math.max(event.getPage() - 1, 0));
        intent.putExtra("type", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        return "LiveShow";
    }

    @ReactMethod
    public void LiveShow(ReadableMap data, Promise promise) {
        ToastUtils.makeText(mContext, "该视频格式类型错误，联系客服");
        promise.resolve("success");
    }

    @ReactMethod
    public void DownloadList(String data, Promise promise) {
        openDownloadAll();
        promise.resolve("success");
    }

    @ReactMethod
    public void CCDownloadList(String data, Promise promise) {
        Intent intent = new Intent(mContext, LiveDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        promise.resolve("success");
    }

    @ReactMethod
    public void openDownloadAll() {
        Intent intent = new Intent(mContext, DownLoadAllActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Accepts the value either as a number or as a numeric string; e.g. 12 or "12" both give 12.
     * When neither reading works, such as for "abc" or a missing key, both exceptions are
     * swallowed and 0 is returned.
     */
    public int getPlayId(String key, ReadableNativeMap readableNativeMap) {

        int id = 0;
        try {
            id = readableNativeMap.getInt(key);
        } catch (Exception e) {
            try {
                id = Integer.parseInt(readableNativeMap.getString(key));
            } catch (Exception ex) {

            }
        }
        return id;
    }


    @ReactMethod
    public void LiveCCShow(ReadableMap data, Promise promise) {
        Log.e("test", data.toString() + "");
        // A one-element array lets the login callbacks mark the promise as settled. resolveOnce
        // relies on it to resolve only once.
        boolean[] resolved = {false};
        // Each key is optional; a missing key leaves its empty-string or zero default, which then
        // decides the branch chosen below.
        String UserID = "";
        String RoomID = "";
        String ViewerName = "";
        String RecordId = "";
        String LiveId = "";
        String startTime = "";
        int MediaId = 0;
        String Title = "";
        String ReceivingInformation = "";
        String ReceivingIntro = "";
        String faceUrl = "";
        String teacherName = "";
        String PlayPass = "";
        if (data.hasKey("UserID")) {
            UserID = data.getString("UserID");
        }
        if (data.hasKey("RoomID")) {
            RoomID = data.getString("RoomID");
        }
        if (data.hasKey("ViewerName")) {
            ViewerName = data.getString("ViewerName");
        }
        if (data.hasKey("RecordId")) {
            RecordId = data.getString("RecordId");
        }
        if (data.hasKey("LiveId")) {
            LiveId = data.getString("LiveId");
        }
        if (data.hasKey("PlayPass")) {
            PlayPass = data.getString("PlayPass");
        }
        if (data.hasKey("ReceivingInformation")) {
            ReceivingInformation = data.getString("ReceivingInformation");
        }
        if (data.hasKey("ReceivingIntro")) {
            ReceivingIntro = data.getString("ReceivingIntro");
        }
        if (data.hasKey("Title")) {
            Title = data.getString("Title");
        }

        if (data.hasKey("startTime")) {
            startTime = data.getString("startTime");
        }
        if (data.hasKey("FaceUrl")) {
            faceUrl = data.getString("FaceUrl");
        }
        if (data.hasKey("TeacherName")) {
            teacherName = data.getString("TeacherName");
        }
        // Reads its own lower-case keys ("teacherName", "mediaId") separately from the capitalised
        // ones read here; the result reaches only the replay screen.
        LiveCourseInfo liveInfo = getLiveCourseInfo(data);
        if (data.hasKey("MediaId")) {
            // A number is read directly and a numeric string is parsed, e.g. "15" gives 15; a
            // non-numeric string or any other type leaves 0.
            ReadableType t = data.getType("MediaId");
            if (t == ReadableType.Number) {
                MediaId = data.getInt("MediaId");
            } else if (t == ReadableType.String) {
                try {
                    MediaId = Integer.parseInt(data.getString("MediaId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The anonymous listeners can capture only final or effectively final locals, and these
        // variables are reassigned above, so final copies are taken.
        final int finalMediaId = MediaId;
        final String finalTitle = Title;
        // Replay wins when both LiveId and RecordId are present. Otherwise live playback needs
        // RoomID and UserID. If neither pair is complete, no login starts and the promise resolves
        // with the failure text.
        if (!TextUtils.isEmpty(LiveId) && !TextUtils.isEmpty(RecordId)) {
            // RoomID is passed even when empty, since this branch checks only LiveId and RecordId.
            ReplayLoginInfo replayLoginInfo = new ReplayLoginInfo();
            replayLoginInfo.setUserId(UserID);
            replayLoginInfo.setRoomId(RoomID);
            replayLoginInfo.setLiveId(LiveId);
            replayLoginInfo.setRecordId(RecordId);
            replayLoginInfo.setViewerName(ViewerName);
            replayLoginInfo.setViewerToken(PlayPass);
            final String finalUserID = UserID;
            final String finalRecordId = RecordId;
            // The listener is registered before startLogin, so both outcomes reach it. Each
            // outcome settles the promise through resolveOnce.
            DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
                @Override
                public void onException(DWLiveException e) {
                    ToastUtils.toastOnUiThread("获取直播信息失败", mContext);
                    // The promise is resolved, never rejected, so the JS side tells the outcomes
                    // apart by the text: the error message here and an empty string after a
                    // successful launch.
                    resolveOnce(promise, resolved, "获取直播信息失败");
                }

                @Override
                public void onLogin(TemplateInfo templateInfo, Marquee marquee) {
                    Intent intent = new Intent(mContext, ReplayPlayDocActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userId", finalUserID);
                    intent.putExtra("recordId", finalRecordId);
                    intent.putExtra("MediaId", finalMediaId);
                    intent.putExtra("Title", finalTitle);
                    intent.putExtra("liveInfo", liveInfo);
                    mContext.startActivity(intent);
                    resolveOnce(promise, resolved, "");
                }
            }, replayLoginInfo);
            // Called only after setLoginParams, so the listener and login info are in place before
            // the login starts.
            DWLiveReplay.getInstance().startLogin();
        } else if (!TextUtils.isEmpty(RoomID) && !TextUtils.isEmpty(UserID)) {
            LoginInfo info = new LoginInfo();
            info.setUserId(UserID);
            info.setRoomId(RoomID);
            info.setViewerName(ViewerName);
            info.setViewerToken(PlayPass);
            final String finalReceivingInformation = ReceivingInformation;
            final String finalReceivingIntro = ReceivingIntro;
            final String finalStartTime = startTime;
            final String finalFaceUrl = faceUrl;
            final String finalTeacherName = teacherName;
            // The live branch passes the receiving, face and teacher fields to the player but not
            // the LiveCourseInfo built above.
            DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                @Override
                public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                    Intent intent = new Intent(mContext, LivePlayDocActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ReceivingInformation", finalReceivingInformation);
                    intent.putExtra("ReceivingIntro", finalReceivingIntro);
                    intent.putExtra("MediaId", finalMediaId);
                    intent.putExtra("Title", finalTitle);
                    intent.putExtra("startTime", finalStartTime);
                    intent.putExtra("faceUrl", finalFaceUrl);
                    intent.putExtra("teacherName", finalTeacherName);
                    mContext.startActivity(intent);
                    resolveOnce(promise, resolved, "");
                }

                @Override
                public void onException(DWLiveException e) {
                    //登录过程中 出现异常

                    ToastUtils.toastOnUiThread("获取直播信息失败：" + e.getMessage(), mContext);
                    // The live failure resolves with "onException"; the detailed message goes only
                    // to the toast.
                    resolveOnce(promise, resolved, "onException");
                }
            }, info);
            DWLive.getInstance().startLogin();

        } else {
            // Neither id pair is complete, so no login starts and the promise settles at once.
            resolveOnce(promise, resolved, "获取直播信息失败");
        }
    }

    /**
     * The first call resolves and sets the shared flag; any later call for the same request only
     * logs, so repeated callbacks settle the promise only once.
     */
    private void resolveOnce(Promise promise, boolean[] resolved, String result) {
        if (resolved[0]) {
            Log.e("test", "promise 方法已经调用过了");
        } else {
            resolved[0] = true;
            promise.resolve(result);
        }
    }

    /**
     * A single try block covers every read, so the first getInt that throws, for example courseId
     * sent as "7", stops the remaining fields from being set. The partly filled object is still
     * returned.
     */
    private LiveCourseInfo getLiveCourseInfo(ReadableMap data) {
        LiveCourseInfo liveCourseInfo = new LiveCourseInfo();
        try {
            if (data.hasKey("lessonIndex")) {
                liveCourseInfo.setLessonIndex(data.getInt("lessonIndex"));
            }
            if (data.hasKey("courseImg")) {
                liveCourseInfo.setCourseImg(data.getString("courseImg"));
            }
            if (data.hasKey("courseName")) {
                liveCourseInfo.setCourseName(data.getString("courseName"));
            }
            if (data.hasKey("courseId")) {
                liveCourseInfo.setCourseId(data.getInt("courseId"));
            }
            if (data.hasKey("startTime")) {
                liveCourseInfo.setStartTime(data.getString("startTime"));
            }
            if (data.hasKey("endTime")) {
                liveCourseInfo.setEndTime(data.getString("endTime"));
            }
            if (data.hasKey("teacherName")) {
                liveCourseInfo.setTeacherName(data.getString("teacherName"));
            }
            if (data.hasKey("mediaId")) {
                // Read as a number but stored as its decimal string, e.g. 15 becomes "15".
                liveCourseInfo.setMediaId(String.valueOf(data.getInt("mediaId")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "---->" + e.getMessage());
        }
        return liveCourseInfo;
    }

}
