package com.GarriRa.TongKai.download;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.db.LiveDaoUtils;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.ixrovia.common.entity.LiveCourseInfo;
import com.liulishuo.filedownloader.FileDownloader;
import com.talkfun.sdk.offline.PlaybackDownloader;

import com.GarriRa.TongKai.courseware.FileDownloaderHost;
import com.GarriRa.TongKai.courseware.WareDownloadManager;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.entity.CourseWareModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's and the user's part for the download-manager screen tests: what the TalkFun SDK
 * has stored, saved replays and lessons, the main looper turned (with its clock) while background
 * work runs, clicks and the delete dialog.
 */
final class ScreensHost {

    private ScreensHost() {
    }

    /**
     * Turns the main looper, 20 ms of its clock at a time, until the condition holds (at most 20 s).
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /**
     * A user's tap; the looper then runs what the tap posted (ButterKnife's click debounce too).
     */
    static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps "确定" in the delete dialog that is showing.
     */
    static void confirmDelete() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tvSure));
    }

    /**
     * What the TalkFun SDK holds in its own storage: {id, title, state, url} each; the SDK is
     * (re)opened on it as the app's start opens it.
     */
    static void talkFun(Context context, Object[]... downloads) throws Exception {
        JSONArray array = new JSONArray();
        for (Object[] d : downloads) {
            JSONObject o = new JSONObject();
            o.put("id", d[0]);
            o.put("title", d[1]);
            o.put("state", d[2]);
            o.put("totalSize", 1000);
            o.put("finishSize", ((Integer) d[2]) == 5 ? 1000 : 100);
            if (d.length > 3) {
                o.put("url", d[3]);
            }
            array.put(o);
        }
        File dir = new File(context.getFilesDir(), "talkfun");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "downloads.json"))) {
            out.write(array.toString().getBytes("UTF-8"));
        }
        PlaybackDownloader.getInstance().init(context);
    }

    /**
     * A replay saved as LiveShow saves it when its download starts (platform 0 TalkFun by mediaId,
     * 1 CC by ccId).
     */
    static void replay(int courseId, String courseName, int platform, String mediaId, int ccId) {
        LiveCourseInfo info = new LiveCourseInfo();
        info.setCourseId(courseId);
        info.setCourseName(courseName);
        info.setLivePlatform(platform);
        info.setMediaId(mediaId);
        info.setCcId(ccId);
        LiveDaoUtils.getInstance().addRecord(info);
    }

    /**
     * A lesson row of the m3u8 downloads, finished or not.
     */
    static DownLoadInfo lesson(String courseId, String lessonId, String title, boolean finished) {
        DownLoadInfo info = new DownLoadInfo("http://example.invalid/" + lessonId + ".m3u8", "m" + lessonId, title, lessonId, courseId);
        info.isDownloadFinish = finished;
        info.curDownloadLength = 2048;
        DownLoadInfoDaoUtils.getInstance().insertInfo(info);
        return info;
    }

    /**
     * A CC replay download, its .ccr already unzipped (status 20) or not.
     */
    static TasksManagerModel ccTask(String name, int status) {
        String path = TasksManager.CC_DOWNLOAD_DIR + "/" + name + ".ccr";
        // not served: a download the list starts ends in an error at once
        String url = StubServer.shared().baseUrl() + "files/" + name + ".ccr";
        TasksManagerModel model = TasksManager.getImpl().addTask(url, path, name + ".ccr");
        TasksManager.getImpl().updateTask(model.getId(), status, 4096);
        return model;
    }

    /**
     * The app at the start of a test: FileDownloader set up as the app's start sets it up, its
     * service up, and the app's task managers (one instance each for the whole run) on this test's
     * database: the courseware list reloaded, no CC task left over. The start's check of finished
     * lessons against the disk has run (after it, file-less finished lessons stay finished).
     */
    static void start(Application app) throws InterruptedException {
        CountDownLatch startChecked = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(startChecked::countDown);
        assertTrue(startChecked.await(10, TimeUnit.SECONDS));
        FileDownloader.setup(app);
        FileDownloaderHost.provideService(app);
        WareTaskManger.getImpl().getAllByCourseId(0);
        clearCcTasks();
    }

    static void clearCcTasks() {
        for (TasksManagerModel model : new ArrayList<>(TasksManager.getImpl().getTask())) {
            TasksManager.getImpl().removeTask(model.getId());
        }
    }

    /**
     * A courseware file of the stub server downloaded as the app downloads one (its task added,
     * then FileDownloader fetches it).
     */
    static CourseWareModel ware(String file, String name, int courseId, int type) throws Exception {
        CourseWareModel model = new CourseWareModel();
        model.setUrl(StubServer.shared().baseUrl() + "files/" + file);
        model.setFileName(name);
        model.setCourseId(courseId);
        model.setCourseName("课程" + courseId);
        model.setType(type);
        WareTaskManger.getImpl().addTask(model);
        WareDownloadManager.getImpl().startDownload(model.getUrl(), model.getPath()).start();
        waitFor("the download of " + file, () -> WareTaskManger.getImpl().getStatus(model.getId(), model.getPath()) == -3
                && WareTaskManger.getImpl().getAllByCourseId(courseId).stream()
                .anyMatch(m -> m.getId() == model.getId() && m.getTotal() > 0));
        return model;
    }
}
