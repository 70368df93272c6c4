/*
 * Drives the course download sheet through its four tabs against the stub server and checks what
 * lands on disk, in the database and on screen. The sheet is opened in two ways: through the React
 * Native AppSet module, which yields an intent that Robolectric then builds, or directly on page 3
 * as the live screens do. Each test uses the private helpers to pump the main looper, find the
 * visible tab fragment and tap rows. It then waits on the adapter's live list, whose row states
 * change as downloads progress: -1 means not downloaded, 0 means downloading and a positive value
 * means done. A 30-second polling loop covers the background network and download threads.
 */
package com.GarriRa.TongKai.download;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.courseware.FileDownloaderHost;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.db.KeyValueDaoUtils;
import com.GarriRa.TongKai.download.adapter.HandoutAdapter;
import com.GarriRa.TongKai.download.adapter.LiveSelectAdapter;
import com.GarriRa.TongKai.download.adapter.WareSelectAdapter;
import com.GarriRa.TongKai.download.dialog.BroadcastVideoFragment;
import com.GarriRa.TongKai.download.dialog.HandoutFragment;
import com.GarriRa.TongKai.download.dialog.LiveVideoFragment;
import com.GarriRa.TongKai.download.dialog.WareFragment;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.HandoutInfo;
import com.GarriRa.TongKai.entity.LessonInfo;
import com.GarriRa.TongKai.entity.LiveInfo;
import com.GarriRa.TongKai.push.app.AppSetModule;
import com.GarriRa.TongKai.push.app.AppSetPackage;
import com.bokecc.livemodule.download.TasksManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.ixrovia.common.CommonApplication;
import com.liulishuo.filedownloader.FileDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course download sheet as AppSet.openSelectDownloadAct (and the live finish screen) starts
 * it, against the stub server: each tab lists the course's items and downloads a selection to
 * disk; the rules of merging the server's list with the cache and the stored downloads, and of
 * batching the video address requests.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CommonApplication.class)
public class CourseDownloadSheetTest {

    /**
     * Shared by every test; setUp assigns it before each one.
     */
    private Application app;
    /**
     * Only openFromReactNative sets this, and the first test reads the events emitted on it. Tests
     * that use openLive leave it unset.
     */
    private ReactApplicationContext rn;

    @Before
    public void setUp() {
        // The stub server must be running before the sheet asks for a course's lists.
        StubServer.shared();
        app = RuntimeEnvironment.getApplication();
        // Downloads write to external storage, so both storage permissions are granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported, so the sheet's network checks let downloads
        // start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FileDownloaderHost.provideService(app);
        FileDownloader.setup(app);
    }

    /** JS calls AppSet.openSelectDownloadAct({courseId}); the sheet opens on the intent it starts. */
    private CourseDownloadDialogActivity openFromReactNative(int courseId) {
        rn = new ReactApplicationContext(app);
        AppSetModule appSet = null;
        // If the package creates more than one AppSetModule, the last one wins.
        for (NativeModule module : new AppSetPackage().createNativeModules(rn)) {
            if (module instanceof AppSetModule) {
                appSet = (AppSetModule) module;
            }
        }
        Map<String, Object> args = new HashMap<>();
        args.put("courseId", courseId);
        // courseId is passed as a number, the way the JS call passes it.
        appSet.openSelectDownloadAct(Arguments.makeNativeMap(args));
        // The module starts the sheet through the React context, which wraps app. The started
        // intent is therefore read from the application's shadow, not from an activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseDownloadDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CourseDownloadDialogActivity.class, intent).setup().get();
    }

    /** The live finish screen's "more" (and the replay screen's download) opens page 3. */
    private CourseDownloadDialogActivity openLive(int courseId) {
        Intent intent = new Intent(app, CourseDownloadDialogActivity.class);
        intent.putExtra("CourseId", courseId);
        intent.putExtra("Page", 3);
        return Robolectric.buildActivity(CourseDownloadDialogActivity.class, intent).setup().get();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 30 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Each round advances the main looper by 50 ms, so delayed posts, such as refreshes
            // scheduled a moment later, run as they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked before the deadline, so a condition that turns true in the
            // last round still passes.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // This real sleep lets the background threads doing network and file work make
            // progress between rounds.
            Thread.sleep(20);
        }
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted, such as fragment switches and adapter updates,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T shown(CourseDownloadDialogActivity activity, Class<T> type) {
        // Pending fragment transactions commit first, so a tab switched by the last click is
        // already visible.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tabs are kept as shown or hidden fragments, so the one of the wanted type that is
            // not hidden is the visible tab.
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not the shown tab");
    }

    private static <V extends View> V view(Fragment f, int id) {
        // The result type is chosen by the caller, so a wrong id type fails with a
        // ClassCastException at the caller's assignment.
        V v = f.getView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /** Taps the row at pos as a user would, scrolling it into view first. */
    private static void tapRow(Fragment f, int pos) {
        RecyclerView rv = view(f, R.id.recyclerView);
        // A row far down the list has no holder until the RecyclerView scrolls to it and the
        // looper runs the layout pass.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos + " is laid out", holder);
        click(holder.itemView);
    }

    private static RecyclerView.Adapter<?> adapter(Fragment f) {
        return ((RecyclerView) view(f, R.id.recyclerView)).getAdapter();
    }

    @Test
    public void videoTabDownloadsTheSelectedLessonsAndClosingTellsReactNative() throws Exception {
        CourseDownloadDialogActivity activity = openFromReactNative(101);
        BroadcastVideoFragment f = shown(activity, BroadcastVideoFragment.class);
        final WareSelectAdapter adapter = (WareSelectAdapter) adapter(f);
        waitFor("the lessons", () -> adapter.getItemCount() == 4);
        // This is the adapter's own list, so the state checks below see downloads finish without
        // reading it again.
        List<LessonInfo> rows = adapter.getList();
        assertEquals("1.1 变量与类型", rows.get(0).getTitle());
        assertEquals("第一章 基础", rows.get(0).getChapterTitle());
        assertEquals("第二章 进阶", rows.get(3).getChapterTitle());
        assertEquals("查看缓存", text(f, R.id.tvLook));

        // "全部缓存" selects every lesson not yet downloaded, the one without a video too
        click(view(f, R.id.tvLeft));
        assertEquals("取消", text(f, R.id.tvLeft));
        // The count is 4, not 3, because the lesson without a video is also selected.
        assertEquals("确定缓存(4)", text(f, R.id.tvLook));
        assertTrue(((TextView) activity.findViewById(R.id.tvRemain)).getText().toString().startsWith("预计添加"));

        // In selection mode, llRight starts downloading the selection and the left button returns
        // to "全部缓存".
        click(view(f, R.id.llRight));
        assertEquals("全部缓存", text(f, R.id.tvLeft));
        waitFor("the three videos", () -> rows.get(0).getState() == 1 && rows.get(1).getState() == 1
                && rows.get(2).getState() == 1);
        // Only three of the four selected lessons download; the fourth, with no video, goes back
        // to -1.
        assertEquals(-1, rows.get(3).getState());
        assertEquals(View.GONE, view(f, R.id.tvNumber).getVisibility());
        for (String lessonId : new String[]{"1001", "1002", "1011"}) {
            DownLoadInfo info = DownLoadInfoDaoUtils.getInstance().queryInfo(lessonId);
            assertTrue(info.isDownloadFinish);
            assertTrue(new File(info.m3u8LocalDirUrl, info.m3u8FileName).isFile());
            // The stub playlist for each lesson lists three segments, and all of them are saved
            // next to the m3u8 file.
            assertEquals(3, new File(info.videoTsLocalDirUrl).list().length);
        }

        // "查看缓存" opens every download
        click(view(f, R.id.llRight));
        assertEquals(DownLoadAllActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // closing posts the back event, which the AppSet module hands on to JS
        click(activity.findViewById(R.id.tvState));
        assertTrue(activity.isFinishing());
        List<Object> backData = new ArrayList<>();
        for (ReactContext.EmittedEvent event : rn.getEmittedEvents()) {
            if ("DownloadBackEvent".equals(event.name)) {
                backData.add(event.data);
            }
        }
        // Closing emits the back event exactly once, with an empty string as its data.
        assertEquals(1, backData.size());
        assertEquals("", backData.get(0));
    }

    @Test
    public void wareTabDownloadsCoursewareAndLeavesTheLessonsHandoutsAlone() throws Exception {
        CourseDownloadDialogActivity activity = openFromReactNative(101);
        click(activity.findViewById(R.id.rbHandout));
        HandoutFragment handouts = shown(activity, HandoutFragment.class);
        final HandoutAdapter handoutAdapter = (HandoutAdapter) adapter(handouts);
        waitFor("the handouts", () -> handoutAdapter.getItemCount() == 3);
        // The handout states are recorded before the courseware download, so they can be compared
        // after it.
        List<Integer> handoutStates = new ArrayList<>();
        for (HandoutInfo info : handoutAdapter.getList()) {
            handoutStates.add(info.getState());
        }

        click(activity.findViewById(R.id.rbWare));
        WareFragment f = shown(activity, WareFragment.class);
        final WareSelectAdapter adapter = (WareSelectAdapter) adapter(f);
        waitFor("the courseware", () -> adapter.getItemCount() == 2);
        List<LessonInfo> rows = adapter.getList();
        // Courseware rows carry their file through getWareInfo, not through a field of their own.
        assertEquals("1.1 变量与类型.pdf", rows.get(0).getWareInfo().getFileName());

        click(view(f, R.id.tvLeft));
        assertEquals("确定缓存(2)", text(f, R.id.tvLook));
        click(view(f, R.id.llRight));
        waitFor("both courseware files", () -> rows.get(0).getState() > 0 && rows.get(1).getState() > 0);
        // The expected lengths are the byte sizes of the stub server's files, so a truncated or
        // missing download fails here.
        assertEquals(1155, new File(Config.CourseWareDownloadDir, "courseware-1.pdf").length());
        assertEquals(1437, new File(Config.CourseWareDownloadDir, "courseware-2.pdf").length());

        // the courseware events name lessons 1001 and 1002, which have handouts too: those stay
        List<Integer> after = new ArrayList<>();
        for (HandoutInfo info : handoutAdapter.getList()) {
            after.add(info.getState());
        }
        // Equal lists show that courseware events naming lessons 1001 and 1002 did not change
        // those lessons' handout rows.
        assertEquals(handoutStates, after);
    }

    @Test
    public void handoutTabCopiesTheCourseLinkAndDownloadsTheSelection() throws Exception {
        CourseDownloadDialogActivity activity = openFromReactNative(101);
        click(activity.findViewById(R.id.rbHandout));
        HandoutFragment f = shown(activity, HandoutFragment.class);
        final HandoutAdapter adapter = (HandoutAdapter) adapter(f);
        waitFor("the handouts", () -> adapter.getItemCount() == 3);
        List<HandoutInfo> rows = adapter.getList();
        // chapters become headers; the unit without a handout after it is dropped
        assertEquals("1.1 讲义.pdf", rows.get(0).getFileName());
        assertEquals("第一章 基础", rows.get(0).getChapterTitle());
        assertEquals("unit", rows.get(1).getLessonType());
        assertEquals("第二章 进阶", rows.get(2).getChapterTitle());

        assertEquals(View.VISIBLE, view(f, R.id.rlLink).getVisibility());
        click(view(f, R.id.tvCopyLink));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is a course link ending in the course id, 101.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/courseInfo/id/101"));

        click(view(f, R.id.tvLeft));
        // The unit header is not selectable, so selecting all picks only rows 0 and 2.
        assertEquals("确定缓存(2)", text(f, R.id.tvLook));
        click(view(f, R.id.llRight));
        // Rows 0 and 2 are the two real handouts; row 1 is the unit header.
        waitFor("both handouts", () -> rows.get(0).getState() > 0 && rows.get(2).getState() > 0);
        assertEquals(1703, new File(Config.CourseWareDownloadDir, "1_handout-1.pdf").length());
        assertEquals(870, new File(Config.CourseWareDownloadDir, "1_handout-2.pdf").length());
    }

    @Test
    public void liveTabsDownloadAReplayAndAHandout() throws Exception {
        CourseDownloadDialogActivity activity = openLive(201);
        // Page 3 opens the live tabs, which have no courseware tab.
        assertEquals(View.GONE, activity.findViewById(R.id.rbWare).getVisibility());
        LiveVideoFragment f = shown(activity, LiveVideoFragment.class);
        final LiveSelectAdapter adapter = (LiveSelectAdapter) adapter(f);
        waitFor("the replays", () -> adapter.getItemCount() == 2);
        List<LiveInfo> rows = adapter.getList();
        assertEquals("第1讲 线性表", rows.get(0).getTitle());

        // The row's states as it is redrawn: the local download can finish before the tap's
        // looper turn ends, so the "downloading" state is read from the first redraw.
        final List<Integer> shownStates = new ArrayList<>();
        // The observer records the row's state at each redraw. A local download can finish within
        // the same looper turn as the tap, so reading the state after the tap would miss the
        // downloading stage.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                shownStates.add(rows.get(0).getState());
            }
        });
        tapRow(f, 0);
        waitFor("the replay", () -> rows.get(0).getState() == 1);
        // The first redraw shows 0 (downloading), and the row ends at 1 (done).
        assertEquals(0, (int) shownStates.get(0));
        assertEquals(-1, rows.get(1).getState());
        // CC replays download into TasksManager.CC_DOWNLOAD_DIR, so a non-empty folder shows the
        // replay reached disk.
        assertTrue(new File(TasksManager.CC_DOWNLOAD_DIR).list().length > 0);

        click(activity.findViewById(R.id.rbHandout));
        HandoutFragment handouts = shown(activity, HandoutFragment.class);
        final HandoutAdapter handoutAdapter = (HandoutAdapter) adapter(handouts);
        waitFor("the live handouts", () -> handoutAdapter.getItemCount() == 2);
        // The link bar, shown for recorded courses, is hidden for a live course.
        assertEquals(View.GONE, view(handouts, R.id.rlLink).getVisibility());
        tapRow(handouts, 0);
        waitFor("the live handout", () -> handoutAdapter.getList().get(0).getState() > 0);
        assertEquals(870, new File(Config.CourseWareDownloadDir, "2_handout-2.pdf").length());
        // Tapping a single row downloads only that row; the second handout stays at -1.
        assertEquals(-1, handoutAdapter.getList().get(1).getState());
    }

    @Test
    public void aReplayTheServerDoesNotKnowOrCannotAnswerGoesBackToDownloadable() throws Exception {
        CourseDownloadDialogActivity activity = openLive(202);
        LiveVideoFragment f = shown(activity, LiveVideoFragment.class);
        final LiveSelectAdapter adapter = (LiveSelectAdapter) adapter(f);
        waitFor("the replay", () -> adapter.getItemCount() == 1);
        final List<Integer> shownStates = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                shownStates.add(adapter.getList().get(0).getState());
            }
        });
        tapRow(f, 0);
        // shown as downloading, then, the room unknown to the server, downloadable again
        waitFor("the failed lookup", () -> shownStates.contains(-1));
        // The exact list shows the row went downloading then back to downloadable, with no done
        // state in between.
        assertEquals("[0, -1]", shownStates.toString());

        // the same when the request fails: the server cannot be reached
        shownStates.clear();
        String appBase = System.getProperty("app.baseUrl");
        // Port 0 makes the system pick a free port. Closing the socket right away leaves nothing
        // listening there, so requests to it are refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        // The sheet builds its requests from the app.baseUrl property, so pointing it at the
        // closed port makes the next lookup fail.
        System.setProperty("app.baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        closed.close();
        try {
            tapRow(f, 0);
            waitFor("the failed request", () -> shownStates.contains(-1));
        } finally {
            // The stub server's base URL is restored even if the wait fails, so later tests still
            // reach the server.
            System.setProperty("app.baseUrl", appBase);
        }
        assertEquals("[0, -1]", shownStates.toString());
    }

    @Test
    public void cachedLessonsShowWithTheirStoredDownloadsWhenTheServerFails() throws Exception {
        // The key is the fragment's name followed by the course id, the cache the video tab falls
        // back to. The cached list has one chapter and three video lessons.
        KeyValueDaoUtils.getInstance().saveValueByKey("BroadcastVideoFragment104", "{\"access\":1,"
                + "\"courseInfo\":{\"id\":\"104\",\"title\":\"缓存的课程\"},\"lessonList\":["
                + "{\"id\":1400,\"title\":\"第一章\",\"lessonType\":\"chapter\"},"
                + "{\"id\":1401,\"title\":\"1.1\",\"lessonType\":\"lesson\",\"sourceType\":\"video\"},"
                + "{\"id\":1402,\"title\":\"1.2\",\"lessonType\":\"lesson\",\"sourceType\":\"video\"},"
                + "{\"id\":1403,\"title\":\"1.3\",\"lessonType\":\"lesson\",\"sourceType\":\"video\"}]}");
        // Lesson 1401 is stored as finished and 1402 as stored but not finished; 1403 has no
        // stored download.
        DownLoadInfo finished = new DownLoadInfo("u1", "m1", "1.1", "1401", "104");
        finished.isDownloadFinish = true;
        DownLoadInfoDaoUtils.getInstance().insertInfo(finished);
        DownLoadInfoDaoUtils.getInstance().insertInfo(new DownLoadInfo("u2", "m2", "1.2", "1402", "104"));

        CourseDownloadDialogActivity activity = openFromReactNative(104);
        BroadcastVideoFragment f = shown(activity, BroadcastVideoFragment.class);
        final WareSelectAdapter adapter = (WareSelectAdapter) adapter(f);
        // Course 104 has no answer on the stub server, and the failure shows a toast, after which
        // the cached list is in place.
        waitFor("the server's answer", () -> ShadowToast.getLatestToast() != null);
        List<LessonInfo> rows = adapter.getList();
        // The chapter does not get a row of its own, so three lessons give three rows.
        assertEquals(3, rows.size());
        assertEquals("第一章", rows.get(2).getChapterTitle());
        // The states follow the stored downloads: 1 for finished 1401, 0 for unfinished 1402 and
        // -1 for 1403, which has none.
        assertEquals(1, rows.get(0).getState());
        assertEquals(0, rows.get(1).getState());
        assertEquals(-1, rows.get(2).getState());
        // The counter shows 1, matching the one stored download that has not finished.
        assertEquals("1", text(f, R.id.tvNumber));
        assertEquals(View.VISIBLE, view(f, R.id.tvNumber).getVisibility());

        // only the lesson not downloaded is selected
        click(view(f, R.id.tvLeft));
        // Lessons that already have a stored download are left out, so only 1403 is selected.
        assertEquals("确定缓存(1)", text(f, R.id.tvLook));
    }

    @Test
    public void videoAddressesAreAskedInBatchesOfTenAndTheSheetTakesNewDownloadsAfter() throws Exception {
        CourseDownloadDialogActivity activity = openFromReactNative(103);
        BroadcastVideoFragment f = shown(activity, BroadcastVideoFragment.class);
        final WareSelectAdapter adapter = (WareSelectAdapter) adapter(f);
        // Course 103 has 12 lessons on the stub server, more than one batch of ten.
        waitFor("the lessons", () -> adapter.getItemCount() == 12);

        click(view(f, R.id.tvLeft));
        assertEquals("确定缓存(12)", text(f, R.id.tvLook));
        // The 12 addresses are requested as a batch of ten and then a batch of two.
        click(view(f, R.id.llRight));
        // a full batch of ten blocks the sheet until the last batch has answered
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        waitFor("both batches", () -> !dialog.isShowing());
        // The stub server denies access to these lessons, so the batches end with this toast.
        assertTrue(ShadowToast.showedToast("没有权限下载这些录播课"));

        // The toast count before the tap lets the wait below notice the new toast even though its
        // text repeats.
        int toasts = ShadowToast.shownToastCount();
        tapRow(f, 0);
        waitFor("the single request", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("没有权限下载这些录播课", ShadowToast.getTextOfLatestToast());
        // A single tap after the batches asks for its own address and is refused the same way, so
        // no download task is ever added.
        assertFalse(ShadowToast.showedToast("正在添加下载任务"));
    }
}
