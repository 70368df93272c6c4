package com.GarriRa.TongKai.rn_bridge.m3u8;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.GarriRa.TongKai.push.app.AppSetPackage;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The JS host's part for the M3U8Manger tests: JS arguments, a recording promise, the main looper
 * turned while background work runs, and stored lesson rows.
 */
final class M3U8Host {

    private M3U8Host() {
    }

    /**
     * The "M3U8Manger" module as the app's package builds it.
     */
    static M3U8Module module(Context context) {
        for (NativeModule module : new AppSetPackage().createNativeModules(new ReactApplicationContext(context))) {
            if (module.getName().equals("M3U8Manger")) {
                return (M3U8Module) module;
            }
        }
        throw new AssertionError("AppSetPackage lists no M3U8Manger");
    }

    @SuppressWarnings("unchecked")
    static ReadableMap js(String json) {
        return Arguments.makeNativeMap(new Gson().fromJson(json, Map.class));
    }

    /**
     * Turns the main looper until the condition holds (at most 20 s).
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /**
     * Waits until the playlist fetches already handed to M3U8InfoManger have ended (they write the
     * lesson's folder): its one thread takes them in order. The main looper is not turned.
     */
    static void awaitPlaylistFetches() throws Exception {
        playlistFetcher().submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    /**
     * M3U8InfoManger's one thread, which runs the playlist fetches in order.
     */
    static ExecutorService playlistFetcher() throws Exception {
        Field executor = M3U8InfoManger.class.getDeclaredField("executor");
        executor.setAccessible(true);
        return (ExecutorService) executor.get(M3U8InfoManger.getInstance());
    }

    /**
     * Stops every lesson and waits until what the stopped downloads still run in the background
     * (playlist fetches, the segment task and their callbacks) has ended, so none of it reaches
     * the next test through the shared download task.
     */
    static void stopAllAndSettle() throws Exception {
        M3U8DownloadTask task = M3U8DownloadTask.getInstance();
        task.stopAllTask();
        awaitPlaylistFetches();
        waitFor("the segment task", () -> segmentTask() == null
                || segmentTask().getStatus() == AsyncTask.Status.FINISHED);
        task.stopAllTask();
    }

    /**
     * The download task's latest segment task, or null before the first.
     */
    static AsyncTask<?, ?, ?> segmentTask() throws Exception {
        Field field = M3U8DownloadTask.class.getDeclaredField("downLoadTsAsy");
        field.setAccessible(true);
        return (AsyncTask<?, ?, ?>) field.get(M3U8DownloadTask.getInstance());
    }

    static DownLoadInfo row(String lessonId) {
        return DownLoadInfoDaoUtils.getInstance().queryInfo(lessonId);
    }

    /**
     * Stores a lesson row whose playlist and segment folders hold one file each.
     */
    static DownLoadInfo storeLesson(File root, String courseId, String lessonId, boolean finished) throws IOException {
        DownLoadInfo info = new DownLoadInfo("http://127.0.0.1/files/" + lessonId + ".m3u8", "m" + lessonId,
                "课时" + lessonId, lessonId, courseId);
        info.isDownloadFinish = finished;
        info.tsNumber = 3;
        info.tsIndexList2StrCache = finished ? "[1,2,3]" : "[1]";
        info.m3u8FileName = lessonId + ".m3u8";
        info.m3u8LocalDirUrl = write(new File(root, "m3u8/" + lessonId), info.m3u8FileName).getParent();
        info.videoTsLocalDirUrl = write(new File(root, "video/" + lessonId), "seg-0.ts").getParent();
        DownLoadInfoDaoUtils.getInstance().insertInfo(info);
        return info;
    }

    private static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    static final class JsPromise implements Promise {
        final CountDownLatch settled = new CountDownLatch(1);
        volatile Object value;
        volatile Throwable error;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled.countDown();
        }

        @Override
        public void reject(String code, String message) {
            reject(new Throwable(code + ": " + message));
        }

        @Override
        public void reject(Throwable throwable) {
            error = throwable;
            settled.countDown();
        }

        JsPromise await() throws InterruptedException {
            assertTrue("promise settled", settled.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Receives the lesson ids the download task posts on EventBus.
     */
    public static final class LessonEvents {
        final List<String> lessonIds = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onLesson(String lessonId) {
            lessonIds.add(lessonId);
        }
    }
}
