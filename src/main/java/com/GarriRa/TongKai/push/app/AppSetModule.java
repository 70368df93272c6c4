/*
 * Exposes native services to React Native JavaScript as the "AppSet" module: push device info and
 * incoming push messages, courseware downloads and their stored records, native screen launches,
 * notch and status-bar handling, stored token, crash text and dark mode, and one-key phone login.
 * JS calls arrive as @ReactMethod methods, and those that return data settle a Promise. Most
 * database reads run on RxJava io threads or a DAO async session before the Promise settles.
 * Events flow back through RCTDeviceEventEmitter from three sources: the push handler set in the
 * constructor, EventBus messages from native screens, and the one-key login result. mContext is
 * the React application context rather than an Activity, so each Intent built here adds
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.GarriRa.TongKai.push.app;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.CourseWareDownloadAct;
import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.config.Constant;
import com.GarriRa.TongKai.config.WareEnum;
import com.GarriRa.TongKai.courseware.WareDownloadManager;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.db.LiveDaoUtils;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.DownLoadAllActivity;
import com.GarriRa.TongKai.download.pdf.PdfLookActivity;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.interfaces.OnLoginTypeListener;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.ConfigUtils;
import com.GarriRa.TongKai.util.IntentUtils;
import com.GarriRa.TongKai.util.OneKeyLoginManagerUtils;
import com.GarriRa.TongKai.util.ToastUtils;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.gyf.immersionbar.NotchUtils;
import com.ixrovia.common.BaseConfig;
import com.ixrovia.common.CommonApplication;
import com.ixrovia.common.entity.EventBackMessage;
import com.ixrovia.common.utils.SPUtils;
import com.ixrovia.common.utils.Utils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSetModule extends ReactContextBaseJavaModule {
    /**
     * Channel id for notifications built with the custom layout (builder_id 1) on API 26 and
     * later.
     */
    private static final String PUSH_CHANNEL_ID = "upush_default";
    /**
     * React application context kept for emitting JS events and starting activities; it is not an
     * Activity.
     */
    private ReactApplicationContext mContext;

    /**
     * Registers a push handler on the shared PushAgent each time the module is built, replacing
     * any earlier handler. Every incoming message is forwarded to JS as "receiveMsg" with its
     * custom payload before any notification is built. The module lives as long as the app, so it
     * stays registered on EventBus.
     */
    public AppSetModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        PushAgent mPushAgent = PushAgent.getInstance(CommonApplication.getAppContext());
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Log.e("test", "消息来了--------------");
                WritableMap map = Arguments.createMap();
                String custom = msg.custom;
                map.putString("data", custom);
                sendEvent(mContext, "receiveMsg", map);
                // Only builder_id 1 gets the custom RemoteViews layout. Any other id falls back to
                // the push handler's own default notification.
                switch (msg.builder_id) {
                    case 1:
                        // From API 26 a notification without a channel is dropped: it goes on the
                        // push handler's default channel.
                        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? new Notification.Builder(context, PUSH_CHANNEL_ID)
                                : new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        // The small icon is set on the builder as well as in the layout, so the
                        // status bar has an icon even though the content view is custom.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        return builder.getNotification();
                    default:
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        EventBus.getDefault().register(this);
    }

    /**
     * Hands an event posted by a native screen (e.g. the download sheet's close) on to JS by its
     * name, with its data.
     */
    @Subscribe
    public void onEventBack(EventBackMessage message) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(message.getName(), message.getData());
    }

    /**
     * Emits on the device event emitter, so JS receives the event only if it has a listener for
     * that name. The push handler in the constructor uses this for "receiveMsg".
     */
    public void sendEvent(ReactApplicationContext reactContext,
                          String eventName,
                          WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * JS reaches this module under this name, as NativeModules.AppSet.
     */
    @Override
    public String getName() {
        return "AppSet";
    }

    /**
     * 获取消息推送的设备信息
     *
     * @param promise
     */
    @ReactMethod
    public void getPushDeviceInfo(Promise promise) {
        // Besides being returned, the UUID is also written to the shared BaseConfig.uuid, so other
        // native code sees the same value after this call.
        String uuid = AppUtil.getUUID(mContext);
        BaseConfig.uuid = uuid;
        WritableMap pushInfoMap = Arguments.createMap();
        //根据厂商 推送来源 厂商推送还是 友盟推送
        if (Config.ReceiveType != 0) {
            pushInfoMap.putInt("receiveType", Config.ReceiveType);
        } else {
            pushInfoMap.putInt("receiveType", Config.UMReceiveType);
        }
        // regId is added only for the VIVO and OPPO types. For other types the key is absent from
        // the map rather than empty.
        if (Config.ReceiveType == Constant.VIVO || Config.ReceiveType == Constant.OPPO) {
            pushInfoMap.putString("regId", Config.PushTag);
        }
        //友盟推送id
        pushInfoMap.putString("umengRegId", Config.UMReceiveType == Constant.UMENG ? Config.UMPushTag : "");
        pushInfoMap.putString("uuid", uuid);
        pushInfoMap.putString("appVersion", AppUtil.getVerName(mContext));
        pushInfoMap.putString("phoneModel", AppUtil.getSystemModel());
        pushInfoMap.putString("brand", AppUtil.getDeviceBrand());
        pushInfoMap.putString("systemVersion", AppUtil.getSystemVersion());
        promise.resolve(pushInfoMap);
    }

    /**
     * 将课件下载到本地
     *
     * @param dataArray
     */
    @ReactMethod
    public void downloadWareList(ReadableArray dataArray, String couseName, String courseImg, Promise promise) {
        // Each map becomes one CourseWareModel of type 0, carrying the course name and image
        // passed alongside the array.
        List<CourseWareModel> list = new ArrayList<>();

        for (int i = 0; i < dataArray.size(); i++) {
            ReadableMap map = dataArray.getMap(i);
            CourseWareModel bean = new CourseWareModel();
            // 课程讲次
            if (map.hasKey("lessonId")) {
                bean.setLessonId(map.getInt("lessonId"));
            }
            // 课件链接
            if (map.hasKey("url")) {
                bean.setUrl(map.getString("url"));
            } else {
                // A map without "url" ends the loop, so it and every later map are dropped. For
                // example, with 5 maps where the third lacks url, only 2 models are queued.
                break;
            }
            // 课程ID
            if (map.hasKey("courseId")) {
                bean.setCourseId(map.getInt("courseId"));
            }
            // 课件名称
            if (map.hasKey("fileName")) {
                bean.setFileName(map.getString("fileName"));
            }
            //排序
            if (map.hasKey("index")) {
                bean.setIndex(map.getInt("index"));
            }
            //课程名称
            bean.setCourseName(couseName);
            bean.setImgUrl(courseImg);
            bean.setType(0);
            list.add(bean);
        }
        Log.e("test", "多少个：" + list.size());
        // Queuing runs on an io thread. The promise resolves with "ok" both after the loop
        // finishes and on error, so JS learns only that the request was handled.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                for (CourseWareModel item : list) {
                    //添加失败说明已经缓存了
                    boolean isCache = WareTaskManger.getImpl().addTask(item);
                    if (!isCache) {
                        Log.e("test", item.getFileName() + "  已经缓存了");
                        continue;
                    }
                    // Each new task is registered with both TasksManager and WareTaskManger before
                    // start(), so both managers know about it from the first progress callback.
                    BaseDownloadTask task = WareDownloadManager.getImpl().startDownload(item.getUrl(), item.getPath());
                    TasksManager.getImpl().addDownloadTask(task);
                    WareTaskManger.getImpl().addDownloadTask(task);

                    task.start();

                }
                e.onNext("");
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void _onNext(Object o) {
                        promise.resolve("ok");
                    }

                    @Override
                    public void _onError(String message, boolean isNetWork) {
                        promise.resolve("ok");
                    }
                });
    }

    /**
     * 打开课件下载页面
     *
     * @param courseId
     */
    @ReactMethod
    public void goWareDownloadActivity(int courseId) {
        Intent intent = new Intent(mContext, CourseWareDownloadAct.class);
        intent.putExtra("courseId", courseId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 打开全部下载页面
     *
     * @param page
     */
    @ReactMethod
    public void goDownLoadAllActivity(int page) {
        Intent intent = new Intent(mContext, DownLoadAllActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("page", page);
        mContext.startActivity(intent);
    }

    /**
     * 获取已经下载完毕的课件列表
     *
     * @param courseId 课程id
     * @param promise
     */
    @ReactMethod
    public void getWareDownloadFinishList(final int courseId, final Promise promise) {
        // The query runs inside a greenDAO async-session transaction, so the promise is settled
        // from that session's worker thread. Any exception rejects it.
        WareDaoUtils.getInstance().getDaoManager().getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                try {
                    // The second argument 0 is the same type that downloadWareList gives every
                    // model it queues.
                    List<CourseWareModel> wareFinishList = WareDaoUtils.getInstance().getWareFinishList(courseId, 0);
                    promise.resolve(new Gson().toJson(wareFinishList));
                } catch (Exception e) {
                    promise.reject(e);
                }
            }
        });
    }

    /**
     * 获取已经下载完毕的课件列表
     *
     * @param courseId 课程id
     * @param promise
     */
    @ReactMethod
    public void getWareDownloadList(int courseId, final Promise promise) {
        // The course's type-0 rows, finished or not, run on io and resolved on the main thread.
        Observable.create(new ObservableOnSubscribe<List<CourseWareModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CourseWareModel>> e) throws Exception {
                List<CourseWareModel> wareList = WareDaoUtils.getInstance().getWareListByCourse(courseId, 0);
                e.onNext(wareList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<CourseWareModel>>() {
                    @Override
                    public void _onNext(List<CourseWareModel> list) {
                        promise.resolve(new Gson().toJson(list));
                    }

                    @Override
                    public void _onError(String message, boolean isNetWork) {
                        promise.reject(new Throwable(message));
                    }
                });
    }

    /**
     * 跳转到 pdf查看页面
     *
     * @param pdfPath
     * @param page
     */
    @ReactMethod
    public void goLookPdf(String pdfPath, int page) {
        Intent intent = new Intent(mContext, PdfLookActivity.class);
        intent.putExtra("Path", pdfPath);
        intent.putExtra("page", page);
        intent.putExtra("type", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 获取已下载完毕课件的详情
     *
     * @param lessonId
     */
    @ReactMethod
    public void getWareInfoByLessonId(final int lessonId, final Promise promise) {
        Observable.create(new ObservableOnSubscribe<CourseWareModel>() {
            @Override
            public void subscribe(ObservableEmitter<CourseWareModel> e) throws Exception {
                // Looks up the finished record for the lesson, matching either of the two WareEnum
                // ordinals passed. The result is serialised with Gson for JS.
                CourseWareModel wareInfo = WareDaoUtils.getInstance()
                        .getWareFinishInfo(lessonId,
                                WareEnum.recordedBroadcastWare.ordinal(),
                                WareEnum.recordedBroadcastHandout.ordinal());
                e.onNext(wareInfo);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CourseWareModel>() {
                    @Override
                    public void _onNext(CourseWareModel courseWareModel) {
                        promise.resolve(new Gson().toJson(courseWareModel));
                    }

                    @Override
                    public void _onError(String message, boolean isNetWork) {
                        promise.reject(new Throwable(message));
                    }
                });

    }

    /**
     * 输出Log 日志
     */
    @ReactMethod
    public void log(String tag, String msg) {
        // The tag is logged alone under "test", then the message under tag plus ":". The appended
        // space keeps the logged message from being empty.
        Log.e("test", tag);
        Log.e(tag + ":", msg + " ");
    }

    /**
     * 设置刘海屏全屏
     *
     * @param isFullScreen
     */
    @ReactMethod
    public void setStateBar(final boolean isFullScreen) {
        // Without a current Activity there is no window to change, so the call does nothing.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Only API 28+ devices with a notch are handled. On any other device nothing changes and
        // no flags are added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && NotchUtils.hasNotchScreen(activity)) {
            //如果是刘海屏幕
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    e.onNext(true);
                    e.onComplete();
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // The current Activity is read again because it may have changed
                            // before the main-thread callback runs.
                            Activity activity = getCurrentActivity();
                            if (activity != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    // The object from getAttributes is edited in place, and then
                                    // FLAG_TRANSLUCENT_STATUS is added. The status-bar flag is
                                    // added in both the full-screen and the non-full-screen case.
                                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                                    Log.e("test", "    默认的值:" + lp.layoutInDisplayCutoutMode);
                                    if (isFullScreen) {
                                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                        Log.e("test", " 设置占用 全屏");
                                    } else {
                                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                                        Log.e("test", " 不 全屏");
                                    }
                                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                    Log.e("test", "-----sxxx: 设置成功： " + lp.layoutInDisplayCutoutMode);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("test", "-----sxxx:" + throwable.getMessage());
                        }
                    });


        }
    }

    /**
     * 是否是刘海屏
     *
     * @return
     */
    @ReactMethod
    public void isNotch(final Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // Resolves false when no Activity is attached, rather than rejecting.
            promise.resolve(false);
            return;
        }
        promise.resolve(NotchUtils.hasNotchScreen(activity));
    }

    /**
     * 保存登录后的token
     *
     * @param token
     */
    @ReactMethod
    public void saveToken(String token) {
        SPUtils.getInstance().saveToken(token);
    }

    /**
     * 移除token
     */
    @ReactMethod
    public void removeToken() {
        SPUtils.getInstance().removeToken();
    }

    /**
     * 打开下载页面
     * 选择性下载页面
     */
    @ReactMethod
    public void openSelectDownloadAct(ReadableMap map) {
        try {
            // getInt throws when "courseId" is missing or not a number. The catch only prints the
            // stack, so in that case no screen opens and JS is not told.
            int courseId = map.getInt("courseId");
            Intent intent = new Intent(mContext, CourseDownloadDialogActivity.class);
            intent.putExtra("CourseId", courseId);
            intent.putExtra("Page", 0);
            intent.putExtra("LaunchByRN", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取已下载 成功的所有数量
     *
     * @param promise
     */

    @ReactMethod
    public void getDownloadFinishTotalCount(Promise promise) {
        // The total adds four sources: finished courseware rows, finished course downloads, and
        // the finished entries of the two live-download stores. It is narrowed to int for JS, and
        // these queries run on the calling thread.
        long wareFinishCount = WareDaoUtils.getInstance().getWareFinishCount();
        long courseNum = DownLoadInfoDaoUtils.getInstance().queryAllFinishCount();
        List<DownloadInfoMode> talkTunFinishData = LiveDaoUtils.getInstance().getTalkTunFinishData();
        List<TasksManagerModel> ccFinishData = LiveDaoUtils.getInstance().getCCFinishData();
        int totalCount = (int) (wareFinishCount + courseNum + talkTunFinishData.size() + ccFinishData.size());
        promise.resolve(totalCount);
    }

    /**
     * 打开闪验
     */
    public void openLoginAuth(final String paramStr, final Promise promise) {
        // ConfigUtils returns an array whose first element is the login screen's UI config. The
        // listener fires when the user switches login type on that screen.
        Object[] result = ConfigUtils.getCJSConfig(CommonApplication.getAppContext(), new OnLoginTypeListener() {
            @Override
            public void onLoginTypeClick(int currentLoginType) {
                String data;
                // With an empty or null paramStr, the value goes into the JSON as a quoted string.
                // Otherwise paramStr is spliced in raw, so it must already be valid JSON. For
                // example, {"id":1} yields "params":{"id":1}.
                if (TextUtils.isEmpty(paramStr)) {
                    data = "{\"action\":\"login\",\"params\":{\"resourceValue\":\"login\",\"params\":\"" + paramStr + "\",\"loginType\":" + currentLoginType + "}}";
                } else {
                    data = "{\"action\":\"login\",\"params\":{\"resourceValue\":\"login\",\"params\":" + paramStr + ",\"loginType\":" + currentLoginType + "}}";
                }
                IntentUtils.goRN(mContext, data);
            }
        });
        ShanYanUIConfig config = (ShanYanUIConfig) result[0];
        OneKeyLoginManager.getInstance().setAuthThemeConfig(config);
        // The promise settles only from the open-screen callback: code 1000 resolves with "", and
        // any other code rejects with the code as a string. The login token itself arrives later
        // as the "GetOneKeyLoginToken" event.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.e("test", "463:" + code + "   " + result);
                if (code == 1000) {
                    promise.resolve("");
                } else {
                    promise.reject(String.valueOf(code), result);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                Log.e("test", "468:" + code + "   " + result);
                // On success, the original params and the SDK result go to JS as one JSON string,
                // and the auth screen is closed. A code other than 1000 and 1011 shows the result
                // text as a toast.
                if (code == 1000) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("params", paramStr);
                    data.put("status", result);
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("GetOneKeyLoginToken", new Gson().toJson(data));
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                } else if (code != 1011) {
                    ToastUtils.showToast(result, mContext);
                }
            }
        });
    }

    /**
     * This is the JS entry point for one-key login. openLoginAuth is not exposed to JS itself.
     */
    @ReactMethod
    public void shanYanLogin(final String paramStr, final Promise promise) {
        openLoginAuth(paramStr, promise);
    }

    @ReactMethod
    public void canShanYanLogin(final Promise promise) {
        // Reports "1" only when both flags are true, the flags that initShanYan checks before init
        // and before prefetching phone info; otherwise it reports "0".
        if (Config.CanShanYanLogin[0] && Config.CanShanYanLogin[1]) {
            promise.resolve("1");
        } else {
            promise.resolve("0");
        }

    }

    @ReactMethod
    public void initShanYan() {
        //初始化 闪验
        if (!Config.CanShanYanLogin[0]) {
            OneKeyLoginManagerUtils.init(mContext);
        }
        if (!Config.CanShanYanLogin[1]) {
            //预拉取数据
            OneKeyLoginManagerUtils.getPhoneInfo(mContext);
        }

    }

    /**
     * 查找直接子 TextView 中包含 "****" 的文本
     */
    public String findMaskedText(ViewGroup root) {
        // Only direct children are checked, not nested groups. It returns the text of the first
        // TextView containing "****", or null when there is none.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                String text = textView.getText().toString();
                String idHex = Integer.toHexString(textView.getId());
                // A child whose id reads 7777 in hex only has its text logged. It is still tested
                // for the mask like any other child.
                if ("7777".equals(idHex)) {
                    Log.e("test", "  " + textView.getText().toString());
                }
                if (text.contains("****")) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * 显示RN 提示框
     *
     * @param content
     * @param pos
     */
    @ReactMethod
    public void showToast(String content, String pos) {
        ToastUtils.makeText(mContext, content, pos);
    }

    @ReactMethod
    public void getCrashText(Promise promise) {
        // Resolves whatever error text SPUtils holds. removeCrash clears it.
        promise.resolve(SPUtils.getInstance().getError());
    }

    @ReactMethod
    public void removeCrash() {
        SPUtils.getInstance().removeError();
    }

    @ReactMethod
    public void getDarkMode(Promise promise) {
        // This reports the current dark-mode state from Utils. The stored preference is read by
        // getDarkModeType instead.
        promise.resolve(Utils.isDarkMode(mContext));
    }

    @ReactMethod
    public void setDarkModelType(int type, Promise promise) {
        // The type is only stored. The promise resolves with "" once it has been saved.
        SPUtils.getInstance().saveDarkModeType(type);
        promise.resolve("");
    }

    @ReactMethod
    public void getDarkModeType(Promise promise) {
        promise.resolve(SPUtils.getInstance().getDarKModeType());
    }


}
