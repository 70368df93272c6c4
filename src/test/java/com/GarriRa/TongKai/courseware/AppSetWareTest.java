/*
 * Drives the courseware methods of the AppSet native module the way JS would, against the shared
 * stub server, and checks the resulting rows, files, events and screens. setUp grants storage
 * permissions, starts the downloader service, makes the task manager load its list from the test's
 * empty database and takes the first module that AppSetPackage builds. Work finishes on other
 * threads and on the main looper, so each test polls with waitFor, which idles the looper between
 * checks. Answer records what a promise received, Posted collects posted CourseWareModel events,
 * and Watcher gives empty updater callbacks so a test overrides only the one it needs.
 */
package com.GarriRa.TongKai.courseware;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.CourseWareDownloadAct;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.download.pdf.PdfLookActivity;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.push.app.AppSetModule;
import com.GarriRa.TongKai.push.app.AppSetPackage;
import com.GarriRa.TongKai.util.SynchroHelp;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The courseware jobs of the AppSet module, called as JS calls them on the module the app builds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSetWareTest {

    private Application app;
    private AppSetModule module;
    /**
     * Paths are appended with no slash in between, as in base + "files/cover.png", so it is
     * expected to end in one.
     */
    private String base;

    @Before
    public void setUp() {
        base = StubServer.shared().baseUrl();
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        FileDownloaderHost.provideService(app);
        // A new process would load its list from this test's (empty) database.
        WareTaskManger.getImpl().getAllByCourseId(0);
        // get(0) relies on AppSetModule being the first module the package builds.
        module = (AppSetModule) new AppSetPackage().createNativeModules(new ReactApplicationContext(app)).get(0);
    }

    @Test
    public void downloadWareListStoresFetchesAndPostsEachWare() throws Exception {
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        Answer answer = new Answer();
        // Two wares for course 101. The first has no url; the second points at a PDF on the stub
        // server. Only the second is expected to be stored, downloaded and posted, and the promise
        // is expected to resolve with ok. The course name and cover URL are passed separately.
        module.downloadWareList(Arguments.makeNativeArray(new Gson().fromJson("["
                + "{\"lessonId\":1002,\"courseId\":101,\"fileName\":\"no url\",\"url\":null},"
                + "{\"lessonId\":1001,\"courseId\":101,\"fileName\":\"第1讲 课件\",\"index\":0,"
                + "\"url\":\"" + base + "files/courseware-1.pdf\"}]", List.class)),
                "Java 入门", base + "files/cover.png", answer);
        // Both conditions must hold, since neither the answer nor the post is assumed to imply the
        // other.
        waitFor(() -> answer.done && posted.models.size() == 1);
        EventBus.getDefault().unregister(posted);

        assertEquals("ok", answer.value);
        List<CourseWareModel> rows = WareDaoUtils.getInstance().getAllListByCourse(101);
        assertEquals(1, rows.size());
        // The stub server serves this file from disk, so its length is both the expected total and
        // the expected downloaded size.
        long size = new File("stubs/server/files/courseware-1.pdf").length();
        assertEquals(size, rows.get(0).getTotal());
        assertEquals(size, new File(rows.get(0).getPath()).length());
        assertEquals("Java 入门", rows.get(0).getCourseName());
        assertEquals("第1讲 课件", posted.models.get(0).getFileName());
    }

    @Test
    public void wareDownloadActivityListsEachRowOnceDownloadsAndDeletes() throws Exception {
        // addWare goes through WareTaskManger, which must accept each row.
        addWare(2001, "courseware-2.pdf");
        addWare(2002, "handout-2.pdf");
        // Under Robolectric this only records a started intent, and the activity is built from it.
        module.goWareDownloadActivity(101);
        CourseWareDownloadAct act = Robolectric.buildActivity(CourseWareDownloadAct.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = act.findViewById(R.id.recyclerView);
        // The manager must be ready and both rows bound before a row can be clicked.
        waitFor(() -> WareTaskManger.getImpl().isReady() && list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        TextView state = row.findViewById(R.id.tvState);
        assertEquals("开始", state.getText().toString());

        List<String> pendingStates = new CopyOnWriteArrayList<>();
        // Records the row's label at the moment the download goes pending. The expected single
        // entry means pending fired once, while the waiting label was showing.
        WareDownloadManager.DownloadStatusUpdater watcher = new Watcher() {
            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                pendingStates.add(state.getText().toString());
            }
        };
        WareDownloadManager.getImpl().addUpdater(watcher);
        // The first click on the state area starts the download, and the label changes when it
        // completes.
        row.findViewById(R.id.llImageState).performClick();
        waitFor(() -> "查看".equals(state.getText().toString()));
        // Removed before the remaining steps so it records nothing more.
        WareDownloadManager.getImpl().removeUpdater(watcher);
        assertEquals("[等待]", pendingStates.toString());

        // A second click, now on a finished row, opens the PDF viewer instead.
        row.findViewById(R.id.llImageState).performClick();
        assertEquals(PdfLookActivity.class.getName(),
                Shadows.shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // The path is read before deleting so that the file's removal can be checked.
        String path = WareTaskManger.getImpl().getAllByCourseId(101).get(0).getPath();
        // Edit mode, select all, delete: each click also idles the main looper.
        click(act, R.id.TvOpenEdit);
        click(act, R.id.buttonSelectAll);
        click(act, R.id.buttonDelete);
        // Deletion finishes asynchronously, so the adapter count is polled.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(WareDaoUtils.getInstance().getAllListByCourse(101).isEmpty());
        assertFalse(new File(path).exists());
    }

    @Test
    public void lookPdfResumesAtTheSavedPageStoresPagesAndClosesOnTapAndBack() throws Exception {
        File pdf = new File(app.getFilesDir(), "handout-1.pdf");
        // A real five-page PDF is copied into the app's files so the row can point at it.
        Files.copy(new File("stubs/server/files/handout-1.pdf").toPath(), pdf.toPath());
        CourseWareModel row = ware(2003, pdf.getPath(), 1);
        WareDaoUtils.getInstance().addTask(row);
        WareDaoUtils.getInstance().udapteReadPageIndex(pdf.getPath(), 3);
        // The second save replaces the first and leaves 2. The viewer then shows page 3 of 5, one
        // more than the stored index, and afterwards the row holds 5 pages and index 3.
        WareDaoUtils.getInstance().udapteReadPageIndex(pdf.getPath(), 2);

        // The same started intent is reused for a second viewer below.
        module.goLookPdf(pdf.getPath(), 0);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        PdfLookActivity act = Robolectric.buildActivity(PdfLookActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("3/5", ((TextView) act.findViewById(R.id.tvPage)).getText().toString());
        CourseWareModel stored = WareDaoUtils.getInstance().getListByLocalPath(pdf.getPath()).get(0);
        assertEquals(5, stored.getTotalPage());
        assertEquals(3, stored.getReadPageIndex());
        View pdfView = act.findViewById(R.id.pdfView);
        // A tap on the PDF view closes the viewer.
        pdfView.performClick();
        assertTrue(act.isFinishing());

        // A second viewer built from the same intent checks that the back button closes it too.
        PdfLookActivity again = Robolectric.buildActivity(PdfLookActivity.class, intent).setup().get();
        click(again, R.id.backIv);
        assertTrue(again.isFinishing());
    }

    @Test
    public void wareListsAnswerTheirJsonAndFinishedRowsOnly() throws Exception {
        CourseWareModel finished = ware(2004, "/tmp/2004.pdf", 0);
        finished.setLessonId(1001);
        // Only this row gets a non-zero total. The finished list is expected to hold just it,
        // while the full list holds both rows.
        finished.setTotal(100);
        CourseWareModel unfinished = ware(2005, "/tmp/2005.pdf", 0);
        unfinished.setLessonId(1002);
        WareDaoUtils.getInstance().addTask(finished);
        WareDaoUtils.getInstance().addTask(unfinished);

        Answer finishList = new Answer();
        Answer allList = new Answer();
        Answer info = new Answer();
        module.getWareDownloadFinishList(101, finishList);
        module.getWareDownloadList(101, allList);
        module.getWareInfoByLessonId(1001, info);
        // All three methods answer through their promises, possibly off the test thread, so the
        // test polls.
        waitFor(() -> finishList.done && allList.done && info.done);

        // Each answer is a JSON string, parsed back into models so the ids can be checked.
        CourseWareModel[] finishedRows = new Gson().fromJson((String) finishList.value, CourseWareModel[].class);
        assertEquals(1, finishedRows.length);
        assertEquals(2004, finishedRows[0].getId());
        assertEquals(2, new Gson().fromJson((String) allList.value, CourseWareModel[].class).length);
        assertEquals(2004, new Gson().fromJson((String) info.value, CourseWareModel.class).getId());
    }

    @Test
    public void syncWareInfoFillsMissingCourseNameAndPicture() throws Exception {
        CourseWareModel row = ware(2006, "/tmp/2006.pdf", 0);
        // A row without a course name is what syncWareInfo fills. The stub server is expected to
        // supply course 101's name and cover URL.
        row.setCourseName(null);
        WareDaoUtils.getInstance().addTask(row);
        SynchroHelp.getInstance().syncWareInfo();
        // Polls until no row lacks a course name or a picture.
        waitFor(() -> WareDaoUtils.getInstance().getAllWithNotCourseNameAndCourseImg().isEmpty());
        CourseWareModel synced = WareDaoUtils.getInstance().getAllListByCourse(101).get(0);
        assertEquals("Java 入门", synced.getCourseName());
        assertEquals(base + "files/cover.png", synced.getImgUrl());
    }

    /**
     * Adds a ware for course 101 through WareTaskManger with id 0, the given lesson id and file
     * name, and a stub-server URL for that file. The manager must report it as added.
     */
    private void addWare(int lessonId, String file) {
        CourseWareModel model = ware(0, null, 0);
        model.setLessonId(lessonId);
        model.setFileName(file);
        model.setUrl(base + "files/" + file);
        assertTrue(WareTaskManger.getImpl().addTask(model));
    }

    private static CourseWareModel ware(int id, String path, int type) {
        CourseWareModel model = new CourseWareModel();
        model.setId(id);
        model.setPath(path);
        model.setUrl("http://127.0.0.1/files/" + id + ".pdf");
        model.setCourseId(101);
        model.setType(type);
        return model;
    }

    /**
     * Clicks, then runs the main looper's due tasks so that the click's posted work is done before
     * the next step.
     */
    private static void click(android.app.Activity act, int id) {
        act.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 300 times. Each round advances the main looper by 50 ms, running whatever is
     * due, then sleeps 20 ms so worker threads can progress, which is about 6 s of real time at
     * most. The final assertion fails the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Collects each posted CourseWareModel in a copy-on-write list, since EventBus delivers on the
     * poster's thread by default.
     */
    public static class Posted {
        final List<CourseWareModel> models = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onWare(CourseWareModel model) {
            models.add(model);
        }
    }

    /**
     * Records a promise's outcome for polling. The fields are volatile because the promise is
     * settled on another thread while waitFor reads them. A rejection stores only the message or
     * the throwable, so value alone does not tell success from failure.
     */
    static class Answer implements Promise {
        volatile boolean done;
        volatile Object value;

        @Override
        public void resolve(Object value) {
            this.value = value;
            done = true;
        }

        @Override
        public void reject(String code, String message) {
            value = message;
            done = true;
        }

        @Override
        public void reject(Throwable throwable) {
            value = throwable;
            done = true;
        }
    }

    /**
     * Gives empty bodies to every callback except pending, which each subclass must write.
     */
    abstract static class Watcher implements WareDownloadManager.DownloadStatusUpdater {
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
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void completed(BaseDownloadTask task) {
        }
    }
}
