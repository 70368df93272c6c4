/*
 * Drives a CC replay download against the stub server and records how its status changes. setUp
 * starts the stub server, grants storage permissions and provides the FileDownloader service
 * before any download begins. It then subscribes the test to EventBus and adds a Recorder to
 * DownloadManager; tearDown removes both. Recorder writes each download step, with the task status
 * at that moment, to events. The EventBus handler collects in finished the ccId of each replay
 * reported done. The tests poll with waitFor, which also advances the Robolectric main looper.
 */
package com.bokecc.livemodule.download;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.GarriRa.TongKai.courseware.FileDownloaderHost;
import com.bokecc.livemodule.interf.OnGetHttpDataListener;
import com.ixrovia.common.CommonApplication;
import com.ixrovia.common.entity.EventMessage;
import com.liulishuo.filedownloader.BaseDownloadTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CC replay download as the course sheet starts it (HttpUtils.sendPost, then startDownLoad),
 * against the stub server: the status flow 10 → 18 → 20 (or 21) and the unzip of the .ccr.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class CCDownloadTest {

    /**
     * Concurrent lists, because download and EventBus callbacks can append while the test thread
     * reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Integer> finished = new CopyOnWriteArrayList<>();
    /**
     * Kept as a field so that tearDown removes the same updater instance it added.
     */
    private DownloadManager.DownloadStatusUpdater recorder;

    @Before
    public void setUp() {
        StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FileDownloaderHost.provideService(app);
        EventBus.getDefault().register(this);
        recorder = new Recorder();
        DownloadManager.getImpl().addUpdater(recorder);
    }

    @After
    public void tearDown() {
        DownloadManager.getImpl().removeUpdater(recorder);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(EventMessage msg) {
        // An EventMessage carries the ccId of a replay that has fully finished, unzip included.
        finished.add(msg.getCcId());
    }

    @Test
    public void replayDownloadIsUnzippedAndReported() throws Exception {
        // Slot 0 holds the URL and slot 1 the title, or "error ..." on failure. Waiting on slot 1
        // ends the wait on both paths.
        final String[] address = new String[2];
        HttpUtils.sendPost("REC5102", "CCUSER01", new OnGetHttpDataListener() {
            @Override
            public void onSuccess(String url, String title) {
                address[0] = url;
                address[1] = title;
            }

            @Override
            public void onError(String e) {
                address[1] = "error " + e;
            }
        });
        waitFor(() -> address[1] != null);
        assertEquals(StubServer.shared().baseUrl() + "files/replay-5102.ccr", address[0]);
        assertEquals("第2讲 栈与队列", address[1]);

        // Holds ccId and livePlatform. A nonzero ccId signals that success was called.
        final int[] reported = {0, 0};
        HttpUtils.startDownLoad(address[0], address[1], new HttpUtils.OnCCListener() {
            @Override
            public void show(String msg, boolean show) {
            }

            @Override
            public void success(int ccId, int livePlatform) {
                // success must be delivered on the main thread, so this callback runs only while
                // waitFor idles the main looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                reported[0] = ccId;
                reported[1] = livePlatform;
            }
        });
        waitFor(() -> reported[0] != 0);
        assertEquals(1, reported[1]);
        final int ccId = reported[0];
        TasksManagerModel model = TasksManager.getImpl().getById(ccId);
        assertEquals("第2讲 栈与队列.ccr", model.getName());

        // Waits for the EventMessage, which follows the unzip.
        waitFor(() -> finished.contains(ccId));
        assertEquals(20, model.getTaskStatus());
        // "completed 18" means the model was at status 18 when the download finished. "unzipped
        // 20" means it was at 20 after the unzip.
        assertTrue(events.contains("completed 18"));
        assertTrue(events.contains("unzipped 20"));
        File dir = new File(DownloadManager.getUnZipDir(model.getPath()));
        assertTrue(new File(dir, "replay.json").isFile());
        assertTrue(new File(dir, "pages/2.png").isFile());
        // The stored total matches the size of the downloaded .ccr on disk.
        assertEquals(new File(model.getPath()).length(), model.getTotal());

        // A finished replay is not fetched again.
        final String[] shown = {null};
        HttpUtils.startDownLoad(address[0], address[1], new HttpUtils.OnCCListener() {
            @Override
            public void show(String msg, boolean show) {
                shown[0] = msg;
            }

            @Override
            public void success(int id, int livePlatform) {
                shown[0] = "success";
            }
        });
        waitFor(() -> shown[0] != null);
        // A second start of the same replay shows this message through show instead of calling
        // success.
        assertEquals("该回放已下载", shown[0]);
    }

    @Test
    public void fileThatIsNoReplayPackageFailsTheUnzip() throws Exception {
        final int[] reported = {0};
        // The stub serves a PDF, which downloads normally but cannot be unzipped as a replay
        // package.
        HttpUtils.startDownLoad(StubServer.shared().baseUrl() + "files/handout-2.pdf", "不是回放包",
                new HttpUtils.OnCCListener() {
                    @Override
                    public void show(String msg, boolean show) {
                    }

                    @Override
                    public void success(int ccId, int livePlatform) {
                        reported[0] = ccId;
                    }
                });
        // Status 21 marks a failed unzip.
        waitFor(() -> reported[0] != 0 && TasksManager.getImpl().getById(reported[0]).getTaskStatus() == 21);
        assertTrue(events.contains("completed 18"));
        assertTrue(events.contains("unzip error 21"));
        // A failed unzip never posts the finish EventMessage.
        assertFalse(finished.contains(reported[0]));
    }

    /**
     * Polls up to 1000 rounds, idling the main looper 20 ms and then sleeping 20 ms each round, so
     * at least about 20 s. Idling runs callbacks posted to the main thread, such as success. On
     * timeout, the assertion message lists the recorded events.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out " + events, condition.call());
    }

    /**
     * Notes the model's status as each step is told.
     */
    private class Recorder implements DownloadManager.DownloadStatusUpdater {
        /**
         * Reads the status from the model in TasksManager by the task's id, so each event records
         * the status as it stood when the callback arrived.
         */
        private int status(BaseDownloadTask task) {
            return TasksManager.getImpl().getById(task.getId()).getTaskStatus();
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void started(BaseDownloadTask task) {
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            // Download errors are recorded with their exception, so a timed-out waitFor shows them
            // in its message.
            events.add("error " + e);
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void completed(BaseDownloadTask task) {
            events.add("completed " + status(task));
        }

        @Override
        public void onUnZipFinish(BaseDownloadTask task) {
            events.add("unzipped " + status(task));
        }

        @Override
        public void onUnZipError(BaseDownloadTask task, String message) {
            events.add("unzip error " + status(task));
        }
    }
}
