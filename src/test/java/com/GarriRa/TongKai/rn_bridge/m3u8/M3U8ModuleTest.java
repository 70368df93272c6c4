/*
 * Calls the M3U8Manger module as JS does and checks the lesson rows in DownLoadInfoDaoUtils, the
 * lesson folders on disk and the download screens the module opens. The tests run under
 * CommonApplication. Lessons come either from download() against playlists and segments served by
 * StubServer, or from rows that storeLesson inserts with one file per folder. tearDown stops every
 * lesson and waits for the playlist fetcher and the segment task before clearing the download
 * listeners. That way the singleton M3U8DownloadTask starts each test with no work still running.
 */
package com.GarriRa.TongKai.rn_bridge.m3u8;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.adapter.DownInfoAdapter;
import com.GarriRa.TongKai.db.CourseInfoUtils;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import com.ixrovia.common.CommonApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.GarriRa.TongKai.rn_bridge.m3u8.M3U8Host.awaitPlaylistFetches;
import static com.GarriRa.TongKai.rn_bridge.m3u8.M3U8Host.js;
import static com.GarriRa.TongKai.rn_bridge.m3u8.M3U8Host.row;
import static com.GarriRa.TongKai.rn_bridge.m3u8.M3U8Host.storeLesson;
import static com.GarriRa.TongKai.rn_bridge.m3u8.M3U8Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "M3U8Manger" module's jobs, called as JS calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class M3U8ModuleTest {

    private Application app;
    private M3U8Module module;
    /**
     * storeLesson puts each lesson's m3u8/<id> and video/<id> folders under this directory.
     */
    private File root;

    @Before
    public void setUp() {
        // Called first so the shared server exists before any test builds a URL from it.
        StubServer.shared();
        app = RuntimeEnvironment.getApplication();
        root = new File(app.getFilesDir(), "lessons");
        // Like LiveShowTest, this gives nativeLibraryDir a path inside the files directory before
        // the module is built.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        module = M3U8Host.module(app);
    }

    @After
    public void tearDown() throws Exception {
        // Work is stopped before the listeners are cleared, so no late callback of a stopped
        // lesson reaches a listener of the next test.
        M3U8Host.stopAllAndSettle();
        M3U8DownloadTask.getInstance().clearAllDownloadListener();
    }

    /**
     * Downloads lesson 1001 against lesson1.m3u8, then checks the stored row, the three segment
     * files and the rewritten playlist.
     */
    @Test
    public void downloadStoresPlaylistAndSegmentsFinishesTheRowAndPostsTheLesson() throws Exception {
        M3U8Host.LessonEvents events = new M3U8Host.LessonEvents();
        EventBus.getDefault().register(events);
        // finally unregisters the subscriber even when a wait times out, so it does not stay on
        // the default bus.
        try {
            module.download(js("{\"url\":\"" + StubServer.shared().baseUrl() + "files/lesson1.m3u8\","
                    + "\"courseId\":101,\"lessonId\":\"1001\",\"mediaId\":\"m1001\",\"title\":\"第1讲\"}"));
            // The row finishing is awaited separately, because the test does not rely on the post
            // and the finish flag arriving in any order.
            waitFor("lesson posted", () -> events.lessonIds.contains("1001"));
            waitFor("row finished", () -> row("1001").isDownloadFinish);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        DownLoadInfo row = row("1001");
        assertEquals("101", row.courseId);
        assertEquals(3, row.tsNumber);
        // Sorting makes the check depend only on which segment indexes are stored, not on their
        // order.
        assertEquals(Arrays.asList(1, 2, 3), sorted(row.getTsIndexList()));
        for (int i = 0; i < 3; i++) {
            String name = "lesson1-" + i + ".ts";
            // Each of lesson1-0.ts to lesson1-2.ts must match the served file byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files", name).toPath()),
                    Files.readAllBytes(new File(row.videoTsLocalDirUrl, name).toPath()));
        }
        assertEquals("lesson1.m3u8", row.m3u8FileName);
        List<String> playlist = Files.readAllLines(new File(row.m3u8LocalDirUrl, row.m3u8FileName).toPath());
        assertTrue(playlist.contains("file://" + row.videoTsLocalDirUrl + File.separator + "lesson1-2.ts"));
        assertFalse(M3U8DownloadTask.getInstance().isRunning());
    }

    /**
     * Pauses lesson 1001 just as its segment task starts, queues 1002, and checks that 1002 still
     * runs to the end.
     */
    @Test
    public void aLessonPausedAsItsSegmentsStartLeavesTheLessonStartedAfterItRunning() throws Exception {
        M3U8DownloadTask task = M3U8DownloadTask.getInstance();
        module.download(lesson("1001", "lesson1"));
        // Fetches are drained and then the looper idles, so the segment task exists before it is
        // read.
        awaitPlaylistFetches();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The reference is taken before the next download can put a new task into the same field.
        AsyncTask<?, ?, ?> first = M3U8Host.segmentTask();
        task.onPause(task.getInfo());
        module.download(lesson("1002", "lesson2"));
        // the paused lesson's segment task has ended; its finish runs with the main looper's next turn
        first.get(20, TimeUnit.SECONDS);
        waitFor("the lesson started after it finished", () -> row("1002").isDownloadFinish);
    }

    @Test
    public void aQueuedLessonFinishedByItsTurnGivesItToTheNextOne() throws Exception {
        // Lesson 1001 is queued twice, then 1002; the repeat must not stop 1002 from getting its
        // turn.
        module.download(lesson("1001", "lesson1"));
        module.download(lesson("1001", "lesson1"));
        module.download(lesson("1002", "lesson2"));
        // the running lesson's row in the lessons' list shows pause
        DownInfoAdapter rows = new DownInfoAdapter(app, new HashMap<>(), null);
        rows.refresh(Arrays.asList(row("1001")), new ArrayList<>(), false, new HashMap<>());
        assertEquals("暂停", text(rows.getView(0, null, null), R.id.tvState));
        waitFor("the lesson queued last finished", () -> row("1002").isDownloadFinish);
        // Once the last lesson queued has finished, 1001 must have finished before it.
        assertTrue(row("1001").isDownloadFinish);
    }

    /**
     * Lists unfinished lessons across courses, then pauses, resumes and queues lessons. It stops
     * them all, checks a recycled row, and deletes a selection of two out of three.
     */
    @Test
    public void downloadListShowsUnfinishedLessonsPausesResumesStopsAllAndDeletesTheSelection() throws Exception {
        DownLoadInfo first = storeLesson(root, "101", "1002", false);
        first.setUrl(StubServer.shared().baseUrl() + "files/lesson2.m3u8");
        DownLoadInfoDaoUtils.getInstance().updateInfo(first);
        DownLoadInfo second = storeLesson(root, "101", "1011", false);
        storeLesson(root, "101", "1001", true);
        storeLesson(root, "103", "1031", false);

        module.downloadList(js("{}"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DownLoadMangerActivity.class.getName(), intent.getComponent().getClassName());
        DownLoadMangerActivity activity = Robolectric.buildActivity(DownLoadMangerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // With no courseId, the list shows 1002, 1011 and 1031 from both courses; the finished
        // 1001 is left out.
        waitFor("three unfinished rows", () -> list.getChildCount() == 3);
        assertEquals("全部课时", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // a paused row resumes on a tap and pauses on the next; the playlist fetches wait until
        // stop all, so no segment of the lesson arrives and finishes it meanwhile
        M3U8DownloadTask task = M3U8DownloadTask.getInstance();
        CountDownLatch fetches = new CountDownLatch(1);
        // This task holds the fetcher's one thread until the latch opens, so every playlist fetch
        // queues behind it.
        M3U8Host.playlistFetcher().execute(() -> {
            try {
                fetches.await();
            } catch (InterruptedException ignored) {
            }
        });
        rowOf(list, "课时1002").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first tap resumes 1002 once the looper has turned.
        assertTrue(task.isRunning());
        assertEquals("1002", task.getInfo().lessonId);
        rowOf(list, "课时1002").performClick();
        // The second tap pauses at once, with no idle needed.
        assertFalse(task.isRunning());
        assertEquals("已暂停", text(rowOf(list, "课时1002"), R.id.stateTextView));

        // stop all ends the running lesson and empties the queue
        rowOf(list, "课时1002").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 1011 waits in the queue because 1002 is running again.
        rowOf(list, "课时1011").performClick();
        assertTrue(M3U8TaskManger.getImpl().isInWaiting("1011"));
        activity.findViewById(R.id.llStopAll).performClick();
        assertFalse(task.isRunning());
        assertTrue(task.getCacheList().isEmpty());
        // the stopped lesson's playlist fetches end before the delete (they write its folder)
        fetches.countDown();
        awaitPlaylistFetches();

        // a row recycled to another lesson shows none of its former lesson's progress
        RecyclerView.ViewHolder holder = list.getChildViewHolder(rowOf(list, "课时1002"));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, list.getChildAdapterPosition(rowOf(list, "课时1011")));
        // dispatchOnDownloading is private, so it is reached by reflection with the lesson id and
        // progress arguments.
        Method downloading = M3U8DownloadTask.class.getDeclaredMethod("dispatchOnDownloading", String.class, long.class, int.class, int.class, long.class);
        downloading.setAccessible(true);
        downloading.invoke(task, "1002", 4096L, 1, 3, 0L);
        assertEquals("已暂停", text(holder.itemView, R.id.stateTextView));

        // edit, select all, untick one, delete
        click(activity, R.id.TvOpenEdit);
        click(activity, R.id.buttonSelectAll);
        // Select all counts the 3 unfinished rows in the delete button's label, and unticking 1031
        // brings it to 2.
        assertEquals("删除(3)", ((Button) activity.findViewById(R.id.buttonDelete)).getText().toString());
        rowOf(list, "课时1031").findViewById(R.id.cb_delete).performClick();
        assertEquals("删除(2)", ((Button) activity.findViewById(R.id.buttonDelete)).getText().toString());
        // 1002's row is read again before the delete, because it is gone afterwards and its folder
        // is checked as the row stored it after the resumes.
        DownLoadInfo firstNow = row("1002");
        click(activity, R.id.buttonDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        // Only 1031 remains in the list; the finished 1001 was never listed and keeps its row.
        waitFor("one row left", () -> list.getChildCount() == 1);
        assertNull(row("1002"));
        assertNull(row("1011"));
        assertNotNull(row("1031"));
        assertNotNull(row("1001"));
        assertFalse(new File(second.videoTsLocalDirUrl).exists());
        assertFalse(new File(firstNow.m3u8LocalDirUrl).exists());
    }

    /**
     * Stores finished 1001 and 1031 and unfinished 1002, then reads all three cache lists through
     * their promises.
     */
    @Test
    public void cacheListsAnswerTheRowsAsJson() throws Exception {
        storeLesson(root, "101", "1001", true);
        storeLesson(root, "101", "1002", false);
        storeLesson(root, "103", "1031", true);

        M3U8Host.JsPromise all = new M3U8Host.JsPromise();
        module.getDownLoadCacheList(all);
        M3U8Host.JsPromise finished = new M3U8Host.JsPromise();
        module.getDownLoadCacheListByCourseId("101", finished);
        M3U8Host.JsPromise unfinished = new M3U8Host.JsPromise();
        module.getDownLoadNotFinishList("101", unfinished);

        // The full cache list holds finished rows of every course; by course 101 it is 1001 alone,
        // and the unfinished list is 1002.
        assertEquals(new HashSet<>(Arrays.asList("1001", "1031")), lessonIds(all.await().value));
        assertEquals(new HashSet<>(Arrays.asList("1001")), lessonIds(finished.await().value));
        assertEquals(new HashSet<>(Arrays.asList("1002")), lessonIds(unfinished.await().value));
    }

    /**
     * Adds two courses, opens one to its unfinished lessons, then deletes it with all of its
     * lessons and files.
     */
    @Test
    public void addedCoursesAreListedOpenTheirLessonsAndDeleteWithAllTheirLessons() throws Exception {
        module.addCourseInfo(js("{\"id\":\"101\",\"picture\":\"" + StubServer.shared().baseUrl() + "files/cover.png\","
                + "\"title\":\"Java 入门\",\"subtitle\":\"s\",\"oem\":\"o\"}"));
        // The second course has an empty picture, so the list has to show a course without a
        // cover.
        module.addCourseInfo(js("{\"id\":\"103\",\"picture\":\"\",\"title\":\"批量练习课\",\"subtitle\":\"s\",\"oem\":\"o\"}"));
        DownLoadInfo done = storeLesson(root, "101", "1001", true);
        DownLoadInfo open = storeLesson(root, "101", "1002", false);
        storeLesson(root, "103", "1031", false);
        // addCourseInfo stores asynchronously, so the test waits until both courses are queried
        // back.
        waitFor("courses stored", () -> new CourseInfoUtils().queryAll().size() == 2);

        DownLoadFolderMangerAct activity = Robolectric.buildActivity(DownLoadFolderMangerAct.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        waitFor("two courses", () -> list.getChildCount() == 2);
        View course = rowWithText(list, R.id.title, "Java 入门");
        // Both of course 101's lessons are counted, finished and unfinished alike.
        assertEquals("2个视频", text(course, R.id.info));

        // a course opens its unfinished lessons
        course.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // courseId travels as the string "101" in the intent.
        assertEquals("101", intent.getStringExtra("courseId"));
        DownLoadMangerActivity lessons = Robolectric.buildActivity(DownLoadMangerActivity.class, intent).setup().get();
        RecyclerView lessonList = lessons.findViewById(R.id.recyclerView);
        // Only the unfinished 1002 is listed for course 101.
        waitFor("the course's unfinished lesson", () -> lessonList.getChildCount() == 1);
        assertEquals("Java 入门", ((TextView) lessons.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("课时1002", text(lessonList.getChildAt(0), R.id.titleTextView));

        // edit, select the course, delete: its finished and unfinished lessons and files go
        click(activity, R.id.TvOpenEdit);
        // Edit mode shows the checkboxes after the looper turns, so the test waits for them before
        // tapping.
        waitFor("checkboxes shown", () -> rowWithText(list, R.id.title, "Java 入门")
                .findViewById(R.id.checkbox).getVisibility() == View.VISIBLE);
        // In edit mode, a tap on a course selects it instead of opening it.
        rowWithText(list, R.id.title, "Java 入门").performClick();
        assertEquals("删除(1)", ((Button) activity.findViewById(R.id.buttonDelete)).getText().toString());
        click(activity, R.id.buttonDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        waitFor("one course left", () -> list.getChildCount() == 1);
        assertEquals("批量练习课", text(list.getChildAt(0), R.id.title));
        // The delete removes all of course 101's lessons, leaves 103's single lesson, and removes
        // one stored course.
        assertEquals(0, DownLoadInfoDaoUtils.getInstance().queryCountByCourseId("101"));
        assertEquals(1, DownLoadInfoDaoUtils.getInstance().queryCountByCourseId("103"));
        assertEquals(1, new CourseInfoUtils().queryAll().size());
        assertFalse(new File(done.videoTsLocalDirUrl).exists());
        assertFalse(new File(open.m3u8LocalDirUrl).exists());
    }

    /**
     * Deletes a stored lesson, then deletes the same id again to check the rejection.
     */
    @Test
    public void deleteDownLoadInfoRemovesRowAndFilesAndRejectsAnUnknownLesson() throws Exception {
        DownLoadInfo info = storeLesson(root, "101", "1001", true);

        M3U8Host.JsPromise deleted = new M3U8Host.JsPromise();
        module.deleteDownLoadInfo(js("{\"lessonId\":\"1001\"}"), deleted);
        // The promise resolves true once the row and both of the lesson's folders are gone.
        assertEquals(true, deleted.await().value);
        assertNull(row("1001"));
        assertFalse(new File(info.m3u8LocalDirUrl).exists());
        assertFalse(new File(info.videoTsLocalDirUrl).exists());

        M3U8Host.JsPromise unknown = new M3U8Host.JsPromise();
        module.deleteDownLoadInfo(js("{\"lessonId\":\"1001\"}"), unknown);
        // The second call finds no row, so the promise is rejected and no value is set.
        assertNotNull(unknown.await().error);
        assertNull(unknown.value);
    }

    @Test
    public void updatePlayTimeStoresPlayAndTotalTime() throws Exception {
        storeLesson(root, "101", "1001", true);
        // playTime and totalTime are stored asynchronously, so playTime is awaited before
        // totalTime is read.
        module.updatePlayTimeToLocalDB(js("{\"courseId\":\"101\",\"lessonId\":\"1001\",\"playTime\":125,\"totalTime\":600}"));
        waitFor("play time stored", () -> row("1001").playTime == 125);
        assertEquals(600, row("1001").totalTime);
    }

    /**
     * courseId is a JSON number and reaches the module as a Double, yet the first test reads it
     * back as the string "101".
     */
    private static com.facebook.react.bridge.ReadableMap lesson(String lessonId, String playlist) {
        return js("{\"url\":\"" + StubServer.shared().baseUrl() + "files/" + playlist + ".m3u8\",\"courseId\":101,"
                + "\"lessonId\":\"" + lessonId + "\",\"mediaId\":\"m" + lessonId + "\",\"title\":\"第" + lessonId + "讲\"}");
    }

    private static List<Integer> sorted(List<Integer> list) {
        List<Integer> copy = new ArrayList<>(list);
        // Sorting with null uses the Integers' natural order on a copy, leaving the row's list
        // untouched.
        copy.sort(null);
        return copy;
    }

    private static HashSet<String> lessonIds(Object json) {
        HashSet<String> ids = new HashSet<>();
        // The promise value must be a JSON array string; any other type throws a
        // ClassCastException here.
        for (DownLoadInfo info : new Gson().fromJson((String) json, DownLoadInfo[].class)) {
            ids.add(info.lessonId);
        }
        return ids;
    }

    /**
     * A ButterKnife click, then the main looper turned so its debouncer lets the next one through.
     */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        // Throws if the view with this id is missing or is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View rowOf(RecyclerView list, String title) {
        return rowWithText(list, R.id.titleTextView, title);
    }

    /**
     * Each child must contain a TextView with this id; a child without one throws instead of being
     * skipped.
     */
    private static View rowWithText(android.view.ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (text.equals(text(child, id))) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
