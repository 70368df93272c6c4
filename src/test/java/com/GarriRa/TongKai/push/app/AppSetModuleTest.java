/*
 * Exercises the React Native module named "AppSet" the way JS reaches it. setUp builds it from
 * AppSetPackage against a fresh ReactApplicationContext. The call helper finds a public
 * @ReactMethod by name through reflection, appends a recording Promise when the method takes more
 * parameters than were given, and returns what that promise settled with. The tests read the
 * module's answers from Settled, the events emitted through the context, and the side effects left
 * in Config, SPUtils, notifications, toasts and started intents. Several tests assign static
 * Config fields directly, so each sets every field its assertions depend on.
 */
package com.GarriRa.TongKai.push.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.GarriRa.TongKai.MainActivity;
import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.config.Constant;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovia.common.BaseConfig;
import com.ixrovia.common.entity.EventBackMessage;
import com.ixrovia.common.utils.SPUtils;
import com.umeng.message.PushAgent;
import com.talkfun.sdk.offline.PlaybackDownloader;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AppSet module as the app builds it (AppSetPackage) and JS calls it (its public @ReactMethods
 * by name): push info (J1), push messages (J2), the finished count (J9), the small services
 * (J10), one-key login (J11) and events handed back to JS (J12).
 */
@RunWith(RobolectricTestRunner.class)
public class AppSetModuleTest {

    private Application app;
    /**
     * Kept so tests can read the events the module emits and can set the current activity.
     */
    private ReactApplicationContext context;
    /**
     * Stays null if no module is named "AppSet", in which case call fails with
     * NullPointerException.
     */
    private NativeModule module;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        for (NativeModule m : new AppSetPackage().createNativeModules(context)) {
            if ("AppSet".equals(m.getName())) {
                module = m;
            }
        }
    }

    @Test
    public void pushInfoCarriesTheStartsUmengRegistration() {
        // Both vendor values are cleared so the answer has to come from the Umeng registration
        // made at start, whose token is already stored in the umeng_push preferences.
        Config.ReceiveType = 0;
        Config.PushTag = "";
        String token = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", null);
        assertNotNull(token);

        ReadableMap info = (ReadableMap) call("getPushDeviceInfo").value;
        assertEquals(Constant.UMENG, info.getInt("receiveType"));
        // Without a vendor receive type, the map carries no regId key at all.
        assertFalse(info.hasKey("regId"));
        assertEquals(token, info.getString("umengRegId"));
        assertEquals(BaseConfig.uuid, info.getString("uuid"));
        assertFalse(info.getString("uuid").isEmpty());
        assertTrue(info.hasKey("appVersion") && info.hasKey("phoneModel") && info.hasKey("brand")
                && info.hasKey("systemVersion"));
    }

    @Test
    public void pushInfoMapFollowsTheReceiveTypes() {
        // Both tags are set once; the three cases below change only the receive types.
        Config.PushTag = "vivo-reg";
        Config.UMPushTag = "um-token";

        // With VIVO as the main type, regId comes from PushTag and umengRegId from UMPushTag.
        Config.ReceiveType = Constant.VIVO;
        Config.UMReceiveType = Constant.UMENG;
        ReadableMap vendor = (ReadableMap) call("getPushDeviceInfo").value;
        assertEquals(Constant.VIVO, vendor.getInt("receiveType"));
        assertEquals("vivo-reg", vendor.getString("regId"));
        assertEquals("um-token", vendor.getString("umengRegId"));

        // Umeng as the main type is not treated as a vendor, so regId is again left out.
        Config.ReceiveType = Constant.UMENG;
        ReadableMap umengAsVendor = (ReadableMap) call("getPushDeviceInfo").value;
        assertEquals(Constant.UMENG, umengAsVendor.getInt("receiveType"));
        assertFalse(umengAsVendor.hasKey("regId"));

        // With both types zero, umengRegId is "" even though UMPushTag is still set, so that key
        // follows UMReceiveType rather than the tag alone.
        Config.ReceiveType = 0;
        Config.UMReceiveType = 0;
        ReadableMap none = (ReadableMap) call("getPushDeviceInfo").value;
        assertEquals(0, none.getInt("receiveType"));
        assertFalse(none.hasKey("regId"));
        assertEquals("", none.getString("umengRegId"));
    }

    @Test
    public void pushMessageGoesToJsAndToItsNotification() {
        UMessage msg = new UMessage();
        msg.title = "开课提醒";
        msg.text = "直播 20:00 开始";
        msg.ticker = "开课提醒";
        msg.custom = "{\"action\":\"live\",\"id\":201}";
        msg.builder_id = 1;
        // The handler registered with PushAgent gets the message as a notification message; one
        // delivery must both emit to JS and post a notification.
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, msg);

        // Index 0 works because this test's fresh context has emitted nothing before.
        ReactContext.EmittedEvent event = context.getEmittedEvents().get(0);
        assertEquals("receiveMsg", event.name);
        // The custom payload reaches JS unchanged under the key "data".
        assertEquals(msg.custom, ((ReadableMap) event.data).getString("data"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The notification goes on the upush_default channel, which must also exist in the
        // manager, and it uses the app's own layout.
        assertEquals("upush_default", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());
    }

    @Test
    public void finishedCountAddsTheFourStores() throws Exception {
        // The start's check of finished lessons against the disk runs first (it would roll back
        // the file-less finished lesson below if it ran after it).
        final CountDownLatch startChecked = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this task runs only after any
        // task queued before it, including the start's check; the latch shows that point was
        // reached.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                startChecked.countDown();
            }
        });
        // Fails after ten seconds instead of blocking forever.
        assertTrue(startChecked.await(10, TimeUnit.SECONDS));
        WareDaoUtils.getInstance().addTask(ware(1, 100));
        WareDaoUtils.getInstance().addTask(ware(2, 250));
        WareDaoUtils.getInstance().addTask(ware(3, 0));
        DownLoadInfoDaoUtils.getInstance().insertInfo(lesson("1001", true));
        DownLoadInfoDaoUtils.getInstance().insertInfo(lesson("1002", false));
        File talkFun = new File(app.getFilesDir(), "talkfun");
        talkFun.mkdirs();
        FileWriter store = new FileWriter(new File(talkFun, "downloads.json"));
        store.write("[{\"id\":\"t1\",\"state\":5,\"totalSize\":10,\"finishSize\":10},"
                + "{\"id\":\"t2\",\"state\":2,\"totalSize\":10,\"finishSize\":3}]");
        store.close();
        // Initialized after the store file is written, so both entries are present when it starts.
        PlaybackDownloader.getInstance().init(app);
        String ccDir = new File(app.getFilesDir(), "cc").getPath();
        TasksManagerModel done = TasksManager.getImpl().addTask("http://127.0.0.1/files/a.ccr", ccDir + "/a.ccr", "a");
        TasksManager.getImpl().updateTask(done.getId(), 20, 100);
        TasksManager.getImpl().addTask("http://127.0.0.1/files/b.ccr", ccDir + "/b.ccr", "b");

        // One term per store, in the order they were filled above.
        assertEquals(2 + 1 + 1 + 1, call("getDownloadFinishTotalCount").value);
    }

    /**
     * The id drives url, path and lesson id (1000 + id); total decides whether the record counts
     * as finished.
     */
    private static CourseWareModel ware(int id, long total) {
        CourseWareModel model = new CourseWareModel();
        model.setId(id);
        model.setUrl("http://127.0.0.1/files/" + id + ".pdf");
        model.setPath("/tmp/" + id + ".pdf");
        model.setCourseId(101);
        model.setCourseName("Java 入门");
        model.setImgUrl("http://127.0.0.1/files/cover.png");
        model.setLessonId(1000 + id);
        model.setTotal(total);
        return model;
    }

    /**
     * The flag alone separates counted lessons from uncounted ones.
     */
    private static DownLoadInfo lesson(String lessonId, boolean finished) {
        DownLoadInfo info = new DownLoadInfo();
        info.setLessonId(lessonId);
        info.setCourseId("101");
        info.setIsDownloadFinish(finished);
        return info;
    }

    @Test
    public void smallServicesKeepAndAnswerTheirValues() throws Exception {
        // No assertion: this passes as long as the call does not throw, since call turns any
        // failure into an AssertionError.
        call("log", "home", "opened");

        call("saveToken", "tok-1");
        assertEquals("tok-1", SPUtils.getInstance().getToken());
        call("removeToken");
        // After removal the token reads as "", not null.
        assertEquals("", SPUtils.getInstance().getToken());

        // The exception escapes a worker thread, so it reaches the process's uncaught-exception
        // handling; join makes sure that ran before the crash text is read.
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in a worker");
            }
        });
        crashing.start();
        crashing.join();
        assertTrue(((String) call("getCrashText").value).contains("boom in a worker"));
        call("removeCrash");
        assertEquals("", call("getCrashText").value);

        // setDarkModelType resolves with ""; type 2 makes getDarkMode true and type 3 makes it
        // false.
        assertEquals("", call("setDarkModelType", 2).value);
        assertEquals(2, call("getDarkModeType").value);
        assertEquals(true, call("getDarkMode").value);
        call("setDarkModelType", 3);
        assertEquals(false, call("getDarkMode").value);

        // The toast uses a custom view whose root is a TextView, so its text is read from that
        // view.
        call("showToast", "已保存", "top");
        assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // False with no current activity, and still false with MainActivity set, on Robolectric's
        // default display.
        assertEquals(false, call("isNotch").value);
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        context.setCurrentActivity(host);
        assertEquals(false, call("isNotch").value);
        // After the posted UI work runs, setStateBar(true) leaves the cutout mode as it was on
        // this display.
        int before = host.getWindow().getAttributes().layoutInDisplayCutoutMode;
        call("setStateBar", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, host.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void oneKeyLoginIsUnavailableAndOffersTheOtherLogins() throws Exception {
        // In this environment the SDK's setup fails, and both error slots record it with code
        // 1023.
        call("initShanYan");
        assertTrue(Config.CanShanYanLoginErr[0].startsWith("1023:"));
        assertTrue(Config.CanShanYanLoginErr[1].startsWith("1023:"));
        // The answer is the string "0", not a boolean.
        assertEquals("0", call("canShanYanLogin").value);

        // The login rejects with code "1023" through the promise.
        Settled login = call("shanYanLogin", "{\"from\":\"mine\"}");
        assertEquals("1023", login.code);

        // The login page's custom view (other ways to log in) opens them in JS.
        Field theme = OneKeyLoginManager.class.getDeclaredField("authThemeConfig");
        theme.setAccessible(true);
        Object config = theme.get(OneKeyLoginManager.getInstance());
        Field builder = config.getClass().getDeclaredField("builder");
        builder.setAccessible(true);
        Object b = builder.get(config);
        Field views = b.getClass().getDeclaredField("customViews");
        views.setAccessible(true);
        android.view.View other = (android.view.View) ((List<?>) views.get(b)).get(0);
        // The WeChat choice is hidden in this custom view.
        assertEquals(android.view.View.GONE, other.findViewById(R.id.wechat).getVisibility());
        other.findViewById(R.id.userCode).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("garrira://{\"action\":\"login\",\"params\":{\"resourceValue\":\"login\",\"params\":{\"from\":\"mine\"},\"loginType\":2}}",
                link.getData().toString());
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void eventsPostedByScreensReachJs() {
        // Posting on the default EventBus must reach the module, which emits an event with the
        // message's name and data as given.
        EventBus.getDefault().post(new EventBackMessage("DownloadBackEvent", ""));
        ReactContext.EmittedEvent event = context.getEmittedEvents().get(0);
        assertEquals("DownloadBackEvent", event.name);
        assertEquals("", event.data);
    }

    /** What a promise settled with. */
    static final class Settled {
        Object value;
        /**
         * Set by either reject; reject(Throwable) stores "error" here and the throwable's message
         * in message. Fields a call never touches stay null.
         */
        String code;
        String message;
    }

    /**
     * Calls the module's public @ReactMethod as the JS host does, giving it a promise if it takes
     * one.
     */
    private Settled call(String name, Object... args) {
        final Settled settled = new Settled();
        // getMethods lists only public methods; the first one that matches the name and carries
        // @ReactMethod wins, so overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            List<Object> values = new ArrayList<>();
            for (Object arg : args) {
                values.add(arg);
            }
            // A method with more parameters than args is taken to end with a Promise, which is
            // appended after the given arguments.
            if (method.getParameterTypes().length > args.length) {
                values.add(new Promise() {
                    @Override
                    public void resolve(Object value) {
                        settled.value = value;
                    }

                    @Override
                    public void reject(String code, String message) {
                        settled.code = code;
                        settled.message = message;
                    }

                    @Override
                    public void reject(Throwable throwable) {
                        settled.code = "error";
                        settled.message = throwable.getMessage();
                    }
                });
            }
            try {
                // Only a synchronous resolve or reject is seen in the returned Settled; one that
                // arrives later lands in the same object after this returns.
                method.invoke(module, values.toArray());
            } catch (Exception e) {
                // Reflection failures, including exceptions thrown by the method itself, surface
                // as a test failure named after the method.
                throw new AssertionError(name, e);
            }
            return settled;
        }
        // Reached when no public method of that name carries @ReactMethod.
        throw new AssertionError("no public @ReactMethod " + name);
    }
}
