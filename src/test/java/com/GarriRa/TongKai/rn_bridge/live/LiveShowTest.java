/*
 * Drives the LiveShow module the way the JS side calls it, then builds each activity the module
 * starts with Robolectric and checks its views against what StubServer serves. setUp grants the
 * storage permissions and registers the file downloader service. It then picks the LiveShow
 * instance out of the modules AppSetPackage creates. Each test hands in an Answer, takes the next
 * started Intent from the shadow application and builds that screen, with waitFor turning the main
 * looper until loading finishes. tearDown unregisters any of the package's modules still on the
 * default EventBus, so a subscription made in one test does not stay into the next.
 */
package com.GarriRa.TongKai.rn_bridge.live;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GarriRa.TongKai.courseware.FileDownloaderHost;
import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.pdf.PdfLookActivity;
import com.GarriRa.TongKai.push.app.AppSetPackage;
import com.bokecc.livemodule.R;
import com.bokecc.livemodule.activity.LocalReplayPlayActivity;
import com.bokecc.livemodule.activity.extra.LivePlayDocActivity;
import com.bokecc.livemodule.activity.extra.ReplayPlayDocActivity;
import com.bokecc.livemodule.download.DownloadManager;
import com.bokecc.livemodule.download.HttpUtils;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.bokecc.livemodule.interf.OnGetHttpDataListener;
import com.bokecc.livemodule.localplay.DWLocalReplayCoreHandler;
import com.bokecc.livemodule.replay.DWReplayCoreHandler;
import com.bokecc.livemodule.replay.doc.ReplayDocComponent;
import com.bokecc.livemodule.replay.video.ReplayVideoView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.talkfun.sdk.offline.PlaybackDownloader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "LiveShow" module's jobs, called as JS calls them, and the screens they open, against the
 * stub server (CC replay address and description, the replay's handout, the .ccr package).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShowTest {

    /**
     * The Robolectric application; permissions, started intents, popups and the files directory
     * are all read through its shadow.
     */
    private Application app;
    /**
     * The whole list AppSetPackage built, kept so tearDown can check every module on EventBus, not
     * just LiveShow.
     */
    private List<NativeModule> modules;
    /**
     * Stays null if the package lists no LiveShow, and then each test fails at its first module
     * call.
     */
    private LiveShow module;
    /**
     * Paths such as files/cover.png are appended to this with no separator in between.
     */
    private String base;

    @Before
    public void setUp() {
        // Read first, because the live test embeds it in the JSON it passes to the module.
        base = StubServer.shared().baseUrl();
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any screen opens; the live test saves a
        // picture into the public Pictures directory.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Gives nativeLibraryDir a path inside the app's files directory before any module is
        // created.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        // Runs before the modules are built, since the CC download tests start downloads through
        // HttpUtils and TasksManager.
        FileDownloaderHost.provideService(app);
        // The modules share one ReactApplicationContext made around the Robolectric application.
        modules = new AppSetPackage().createNativeModules(new ReactApplicationContext(app));
        // If several LiveShow instances were listed, the last one would be kept.
        for (NativeModule m : modules) {
            if (m instanceof LiveShow) {
                module = (LiveShow) m;
            }
        }
    }

    @After
    public void tearDown() {
        // Only modules that are still registered are unregistered, because unregistering one that
        // is not registered is not what this loop should do.
        for (NativeModule m : modules) {
            if (EventBus.getDefault().isRegistered(m)) {
                EventBus.getDefault().unregister(m);
            }
        }
    }

    /**
     * Opens a CC replay through LiveCCShow and walks its screen: tabs, chat and chapter lists,
     * chapter seek, handout reader, download sheet, video/document swap, share dialog and the
     * confirmed exit. It then opens an unknown recording to check that no list carries over.
     */
    @Test
    public void replayOpensItsScreenWithTabsChaptersHandoutShareDownloadAndExit() throws Exception {
        Answer answer = new Answer();
        // The RecordId is what sends the module to ReplayPlayDocActivity; the live test passes
        // none and gets LivePlayDocActivity.
        module.LiveCCShow(js("{\"UserID\":\"CCUSER01\",\"RoomID\":\"ROOM201\",\"LiveId\":\"LIVE5101\",\"RecordId\":\"REC5101\","
                + "\"ViewerName\":\"小李\",\"Title\":\"第1讲 线性表\",\"MediaId\":5101,\"courseId\":201,\"mediaId\":5101}"), answer);
        // LiveCCShow resolves an empty string on success; a failure resolves a message instead, as
        // the live test shows.
        assertEquals("", answer.value);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReplayPlayDocActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the views exist before they are looked up.
        ActivityController<ReplayPlayDocActivity> controller = Robolectric.buildActivity(ReplayPlayDocActivity.class, intent).setup();
        ReplayPlayDocActivity act = controller.get();

        // Tabs: chat, questions, chapters and handout; the document tab stays hidden.
        ViewPager pager = act.findViewById(R.id.live_portrait_container_viewpager);
        // Four pages; the document tab is counted out of the pager.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, act.findViewById(R.id.live_portrait_info_document).getVisibility());
        // Page 0 is chat and page 2 is chapters; both reuse the chat_container id inside their own
        // page.
        RecyclerView chat = pager.getChildAt(0).findViewById(R.id.chat_container);
        RecyclerView chapters = pager.getChildAt(2).findViewById(R.id.chat_container);
        // Both lists fill asynchronously from the replay's data, so the test waits for 3 chat
        // messages and 4 chapters rather than reading them at once.
        waitFor(() -> chat.getAdapter().getItemCount() == 3 && chapters.getAdapter().getItemCount() == 4);

        // A chapter tap seeks the replay to it (the third chapter starts at 1200 s).
        act.findViewById(R.id.live_portrait_info_intro).performClick();
        waitFor(() -> chapters.getChildCount() == 4);
        assertEquals("链表", ((TextView) chapters.getChildAt(2).findViewById(R.id.tvTitle)).getText().toString());
        chapters.getChildAt(2).findViewById(R.id.item).performClick();
        // The position is in milliseconds: 1200 s is 1,200,000 ms, and the 5,000 ms window leaves
        // room for the player to move on after the seek.
        long position = DWReplayCoreHandler.getInstance().getPlayer().getCurrentPosition();
        assertTrue("position " + position, position >= 1200000 && position < 1205000);

        // The handout is the replay's live file (handout-2.pdf, 2 pages); a tap opens the reader.
        act.findViewById(R.id.live_portrait_info_ware).performClick();
        // Page 3 is the handout.
        PDFView pdfView = pager.getChildAt(3).findViewById(R.id.pdfView);
        waitFor(() -> pdfView.getPageCount() == 2);
        pdfView.performClick();
        // The click only posts its work; idling the looper lets the reader's activity start before
        // the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfLookActivity.class.getName(), pdf.getComponent().getClassName());
        // The Path extra must name a file that already exists on disk, and the page extra 0 opens
        // the first page.
        assertTrue(new File(pdf.getStringExtra("Path")).isFile());
        assertEquals(0, pdf.getIntExtra("page", -1));

        // Download opens the course's download sheet on its live replays tab.
        act.findViewById(R.id.downLoad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseDownloadDialogActivity.class.getName(), sheet.getComponent().getClassName());
        // CourseId 201 comes from the courseId field of the JSON, not from MediaId or RoomID.
        assertEquals(201, sheet.getIntExtra("CourseId", 0));
        // Page 3 picks the live replays tab of the download sheet.
        assertEquals(3, sheet.getIntExtra("Page", 0));

        // The video and the document swap places between the main area and the floating window.
        android.view.ViewGroup main = act.findViewById(R.id.rl_video_container);
        // Before the switch, the document fills the main area and the video sits in the floating
        // window.
        assertTrue(main.getChildAt(0) instanceof ReplayDocComponent);
        act.findViewById(R.id.replay_video_doc_switch).performClick();
        assertTrue(main.getChildAt(0) instanceof ReplayVideoView);
        // After the swap, the button's label names the other view.
        assertEquals("切换文档", ((TextView) act.findViewById(R.id.replay_video_doc_switch)).getText().toString());

        act.findViewById(R.id.replay_share).performClick();
        // Share shows a dialog rather than starting an activity, so the latest dialog is the one
        // checked.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.dismiss();

        // Back asks first; only the confirmation leaves.
        act.onBackPressed();
        // Back only shows the exit popup; the activity is not finishing until exit_confirm is
        // clicked and the looper idles.
        PopupWindow exit = shadowOf(app).getLatestPopupWindow();
        assertTrue(exit.isShowing());
        assertFalse(act.isFinishing());
        exit.getContentView().findViewById(R.id.exit_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
        // The first screen is torn down before the next replay opens, because both use the same
        // DWReplayCoreHandler instance.
        controller.pause().stop().destroy();

        // A replay the service does not know (404) opens with none of the last replay's lists.
        module.LiveCCShow(js("{\"UserID\":\"CCUSER01\",\"RoomID\":\"ROOM201\",\"LiveId\":\"LIVE5101\",\"RecordId\":\"REC9999\"}"), answer);
        ViewPager next = Robolectric.buildActivity(ReplayPlayDocActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .findViewById(R.id.live_portrait_container_viewpager);
        // Idling lets the failed loads settle, so the zero counts show that chat and chapters from
        // REC5101 were not kept.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) next.getChildAt(0).findViewById(R.id.chat_container)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) next.getChildAt(2).findViewById(R.id.chat_container)).getAdapter().getItemCount());
    }

    /**
     * Checks that a call without a RoomID fails with a message and starts nothing. It then opens a
     * live room set two days ahead, with its countdown, receiving info dialog and picture save.
     */
    @Test
    public void liveOpensTheRoomWithCountdownAndReceivingInfo() throws Exception {
        Answer failed = new Answer();
        // There is no RoomID, so the module resolves its failure text and getNextStartedActivity
        // stays null.
        module.LiveCCShow(js("{\"UserID\":\"CCUSER01\",\"LiveId\":\"LIVE5101\",\"RecordId\":\"REC5101\"}"), failed);
        assertEquals("获取直播信息失败", failed.value);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The start is now + 2 × 24 × 3600 × 1000 = 172,800,000 ms, in the yyyy-MM-dd HH:mm:ss
        // form, so the room has not begun and the screen counts down.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 2L * 24 * 3600 * 1000));
        Answer answer = new Answer();
        // There is no RecordId, so this opens the live screen; FaceUrl and ReceivingInformation
        // both point at the same served cover.png.
        module.LiveCCShow(js("{\"UserID\":\"CCUSER01\",\"RoomID\":\"ROOM201\",\"ViewerName\":\"小李\",\"Title\":\"第3讲 树\","
                + "\"TeacherName\":\"王老师\",\"startTime\":\"" + start + "\",\"FaceUrl\":\"" + base + "files/cover.png\","
                + "\"ReceivingInformation\":\"" + base + "files/cover.png\",\"ReceivingIntro\":\"扫码进群领取资料\"}"), answer);
        assertEquals("", answer.value);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LivePlayDocActivity.class.getName(), intent.getComponent().getClassName());
        LivePlayDocActivity act = Robolectric.buildActivity(LivePlayDocActivity.class, intent).setup().get();
        assertEquals("第3讲 树", ((TextView) act.findViewById(R.id.tv_live_title)).getText().toString());
        assertEquals("王老师", ((TextView) act.findViewById(R.id.tv_teacher_name)).getText().toString());
        // One second of looper time lets the countdown tick and write its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String countdown = ((TextView) act.findViewById(R.id.timeStateTv)).getText().toString();
        assertTrue(countdown, countdown.startsWith("距离直播："));

        // The receiving info dialog shows the ReceivingIntro text passed in the JSON.
        act.findViewById(R.id.tv_receive_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("扫码进群领取资料", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        // Save closes the dialog at once, while the picture keeps downloading afterwards.
        dialog.findViewById(R.id.tvSaveImage).performClick();
        assertFalse(dialog.isShowing());
        // The file name is the md5 of the picture URL plus .jpg, in the public Pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                HttpUtils.md5(base + "files/cover.png") + ".jpg");
        // the file is there from the first byte on: the save ends with all of the picture
        long size = Files.size(Paths.get("stubs/server/files/cover.png"));
        waitFor(() -> saved.length() == size);
    }

    /**
     * Seeds one TalkFun playback and one finished CC download, then opens the list through
     * CCDownloadList. It plays the CC replay offline and finally deletes everything in edit mode.
     */
    @Test
    public void ccDownloadListShowsTheDownloadsAndAFinishedReplayPlaysOffline() throws Exception {
        // The device's TalkFun storage holds one finished playback.
        File talkFun = new File(app.getFilesDir(), "talkfun");
        // downloads.json is written before init, so PlaybackDownloader reads this one entry, whose
        // finishSize equals totalSize.
        talkFun.mkdirs();
        Files.write(new File(talkFun, "downloads.json").toPath(), ("[{\"id\":\"tf1\",\"title\":\"TalkFun 回放\",\"duration\":3600,"
                + "\"totalSize\":1000,\"finishSize\":1000,\"state\":5}]").getBytes(StandardCharsets.UTF_8));
        PlaybackDownloader.getInstance().init(app);
        // The course sheet's CC download of replay REC5101.
        final String[] address = new String[2];
        // With the record id and user id, the server answers with the .ccr package's address and
        // the replay title.
        HttpUtils.sendPost("REC5101", "CCUSER01", new OnGetHttpDataListener() {
            @Override
            public void onSuccess(String url, String title) {
                address[0] = url;
                address[1] = title;
            }

            @Override
            public void onError(String e) {
            }
        });
        // onSuccess sets both slots together, so waiting on the title is enough.
        waitFor(() -> address[1] != null);
        // Zero means that success has not been called yet.
        final int[] ccId = {0};
        HttpUtils.startDownLoad(address[0], address[1], new HttpUtils.OnCCListener() {
            @Override
            public void show(String msg, boolean show) {
            }

            @Override
            public void success(int id, int livePlatform) {
                ccId[0] = id;
            }
        });
        // The test waits until success has given a nonzero id and that task's status reads 20, the
        // value the tests wait for before treating a CC download as done.
        waitFor(() -> ccId[0] != 0 && TasksManager.getImpl().getById(ccId[0]).getTaskStatus() == 20);
        TasksManagerModel model = TasksManager.getImpl().getById(ccId[0]);

        Answer answer = new Answer();
        // CCDownloadList ignores nothing visible here; it resolves "success" and starts
        // LiveDownloadActivity.
        module.CCDownloadList("", answer);
        assertEquals("success", answer.value);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveDownloadActivity.class.getName(), intent.getComponent().getClassName());
        LiveDownloadActivity act = Robolectric.buildActivity(LiveDownloadActivity.class, intent).setup().get();
        RecyclerView list = act.findViewById(R.id.recyclerView);
        // Row 0 is the TalkFun entry and row 1 the CC task. The wait covers layout, TasksManager
        // being ready and the CC row's state text, which may arrive in any order.
        waitFor(() -> list.getChildCount() == 2 && TasksManager.getImpl().isReady()
                && "播放".equals(((TextView) list.getChildAt(1).findViewById(R.id.tvState)).getText().toString()));
        assertEquals("TalkFun 回放", ((TextView) list.getChildAt(0).findViewById(R.id.tv_playback_title)).getText().toString());
        View ccRow = list.getChildAt(1);
        assertEquals("第1讲 线性表", ((TextView) ccRow.findViewById(R.id.id_file_name)).getText().toString());
        // The CC row shows both the download state and the unzip state.
        assertEquals("下载完成  解压完成", ((TextView) ccRow.findViewById(R.id.id_download_speed)).getText().toString());

        // The finished CC row plays offline: chapters from the unzipped package, a tap seeks.
        ccRow.findViewById(R.id.llImageState).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalReplayPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(model.getPath(), play.getStringExtra("path"));
        // As the finished-replays screen opens it, with the downloaded handout.
        File handout = new File(app.getFilesDir(), "handout-1.pdf");
        // Files.copy throws if handout-1.pdf is already in the files directory.
        Files.copy(Paths.get("stubs/server/files/handout-1.pdf"), handout.toPath());
        play.putExtra("pdfLocalPath", handout.getPath());
        LocalReplayPlayActivity local = Robolectric.buildActivity(LocalReplayPlayActivity.class, play).setup().get();
        ViewPager pager = local.findViewById(R.id.local_viewpager);
        RecyclerView chapters = pager.getChildAt(0).findViewById(R.id.chat_container);
        // Chapters come from the unzipped package on disk, and they are counted once the page has
        // laid out 4 rows.
        waitFor(() -> chapters.getChildCount() == 4);
        chapters.getChildAt(3).findViewById(R.id.item).performClick();
        // The fourth chapter starts at 2100 s, which is 2,100,000 ms; the 5,000 ms window allows
        // for playback after the seek.
        long position = DWLocalReplayCoreHandler.getInstance().getPlayer().getCurrentPosition();
        assertTrue("position " + position, position >= 2100000 && position < 2105000);
        PDFView pdfView = pager.getChildAt(1).findViewById(R.id.pdfView);
        // The local handout-1.pdf has 5 pages, unlike the 2-page handout-2.pdf of the online
        // replay.
        waitFor(() -> pdfView.getPageCount() == 5);

        // Edit, select all, delete: both downloads and the CC files go.
        act.findViewById(R.id.TvOpenEdit).performClick();
        // Each click is followed by an idle so its posted UI change lands before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.buttonSelectAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.buttonDelete).performClick();
        // tvSure comes from the app's R, not the live module's R; the confirm dialog belongs to
        // the app.
        ShadowDialog.getLatestDialog().findViewById(com.GarriRa.TongKai.R.id.tvSure).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The delete removes the TasksManager entry, the .ccr file, its unzip folder and the
        // TalkFun list entry.
        assertNull(TasksManager.getImpl().getById(ccId[0]));
        assertFalse(new File(model.getPath()).exists());
        assertFalse(new File(DownloadManager.getUnZipDir(model.getPath())).exists());
        assertTrue(PlaybackDownloader.getInstance().getDownloadList().isEmpty());
    }

    /**
     * Checks that a recycled row of the download list follows only the download it is bound to
     * now. A download started from the course sheet must add no row.
     */
    @Test
    public void downloadListRowsShowOnlyTheirOwnDownloads() throws Exception {
        // TalkFun: A failed, B finished. CC: x not started yet, y whose unzip failed.
        File talkFun = new File(app.getFilesDir(), "talkfun");
        talkFun.mkdirs();
        Files.write(new File(talkFun, "downloads.json").toPath(), ("[{\"id\":\"tfA\",\"title\":\"A\",\"totalSize\":1000,\"state\":4},"
                + "{\"id\":\"tfB\",\"title\":\"B\",\"totalSize\":1000,\"finishSize\":1000,\"state\":5}]").getBytes(StandardCharsets.UTF_8));
        PlaybackDownloader.getInstance().init(app);
        String url = base + "files/replay-5102.ccr";
        // x and y share the served .ccr URL under CC_DOWNLOAD_DIR with different file names.
        TasksManagerModel x = TasksManager.getImpl().addTask(url, TasksManager.CC_DOWNLOAD_DIR + "/x.ccr", "x.ccr");
        TasksManagerModel y = TasksManager.getImpl().addTask(url, TasksManager.CC_DOWNLOAD_DIR + "/y.ccr", "y.ccr");
        // y is stored with status 21 and the value 1042 before the list reads it.
        TasksManager.getImpl().updateTask(y.getId(), 21, 1042);
        // The list is built only after TasksManager is ready, so the CC rows are there at setup.
        waitFor(() -> TasksManager.getImpl().isReady());
        ActivityController<LiveDownloadActivity> controller = Robolectric.buildActivity(LiveDownloadActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);

        // The rows of A and x (whose download starts) are bound again to B and y, as a scroll does.
        RecyclerView.ViewHolder a = row(list, R.id.tv_playback_title, "A");
        RecyclerView.ViewHolder xRow = row(list, R.id.id_file_name, "x");
        // Binding A's holder to B's position is what a scroll would do; from here on, updates for
        // A must not touch it.
        list.getAdapter().onBindViewHolder(a, row(list, R.id.tv_playback_title, "B").getAdapterPosition());
        list.getAdapter().onBindViewHolder(xRow, row(list, R.id.id_file_name, "y").getAdapterPosition());
        // A's download starts after the rebind, so its progress arrives while the holder shows B.
        PlaybackDownloader.getInstance().startDownload("tfA");
        // A download the course sheet starts has no row in the list.
        final int[] z = {0};
        // z is started the way the course sheet starts it, not from the list, so the list has no
        // row for it.
        HttpUtils.startDownLoad(url, "z", new HttpUtils.OnCCListener() {
            @Override
            public void show(String msg, boolean show) {
            }

            @Override
            public void success(int id, int livePlatform) {
                z[0] = id;
            }
        });
        // The test waits for both CC downloads to reach 20 and for A, the first entry in
        // downloads.json, to read state 4 again.
        waitFor(() -> x.getTaskStatus() == 20 && z[0] != 0 && TasksManager.getImpl().getById(z[0]).getTaskStatus() == 20
                && PlaybackDownloader.getInstance().getDownloadList().get(0).state == 4);
        // Callbacks posted to the main thread are flushed before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The old A holder still shows B's state text, and the old x holder shows y's unzip state.
        assertEquals("播放", ((TextView) a.itemView.findViewById(R.id.tvState)).getText().toString());
        assertEquals("下载完成  解压失败", ((TextView) xRow.itemView.findViewById(R.id.id_download_speed)).getText().toString());
        // The three CC tasks are removed so the shared TasksManager does not carry them into the
        // next test.
        controller.pause().stop().destroy();
        for (int id : new int[]{x.getId(), y.getId(), z[0]}) {
            TasksManager.getImpl().removeTask(id);
        }
    }

    /**
     * Only attached children are searched, so a row scrolled out of view is not found and raises
     * an AssertionError. A child without a view of that id is skipped.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildViewHolder(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Gson parses every JSON number in an untyped Map as a Double, so MediaId 5101 reaches the
     * module as 5101.0.
     */
    @SuppressWarnings("unchecked")
    private static ReadableMap js(String json) {
        return Arguments.makeNativeMap(new Gson().fromJson(json, Map.class));
    }

    /**
     * Turns the main looper (and its clock) until the condition holds, at most 20 s.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // There are at most 1000 rounds, each moving the looper clock 20 ms and sleeping 10 ms of
        // real time: 1000 × 20 ms = 20 s of looper time. The condition is checked once more at the
        // end, so a hit on the last round still passes.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * The promise as JS holds it.
     */
    private static class Answer implements Promise {
        Object value;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            value = new IllegalStateException(code + " " + message);
        }

        @Override
        public void reject(Throwable throwable) {
            value = throwable;
        }
    }
}
