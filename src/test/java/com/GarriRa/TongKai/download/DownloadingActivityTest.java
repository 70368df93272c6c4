/*
 * Opens DownloadingActivity over downloads seeded through ScreensHost: TalkFun SDK storage, CC
 * tasks, courseware tasks and m3u8 lesson rows. It then drives the screen with clicks, turning the
 * main looper until rows, toasts and counts reach what each test expects. The first test checks
 * the listing, resuming a paused row and deleting a selection. The second races a finished
 * download against a layout, and a delete against the back key. The third binds a bare
 * DownloadingAdapter by hand so that each holder is bound a second time to another row. StubServer
 * serves the files the downloads fetch.
 */
package com.GarriRa.TongKai.download;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.download.adapter.DownloadingAdapter;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.LiveDownloadInfo;
import com.GarriRa.TongKai.entity.LiveDownloadType;
import com.GarriRa.TongKai.entity.LiveRemoveDownload;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8TaskManger;
import com.bokecc.livemodule.download.DownloadManager;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.talkfun.sdk.offline.PlaybackDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.GarriRa.TongKai.download.ScreensHost.ccTask;
import static com.GarriRa.TongKai.download.ScreensHost.click;
import static com.GarriRa.TongKai.download.ScreensHost.confirmDelete;
import static com.GarriRa.TongKai.download.ScreensHost.lesson;
import static com.GarriRa.TongKai.download.ScreensHost.talkFun;
import static com.GarriRa.TongKai.download.ScreensHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J23: the downloading list, as the download manager's banner opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadingActivityTest {

    /**
     * The Robolectric application, passed to the seeding helpers and to the activities' intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test so the run-wide task managers work on this test's database with no
        // leftover CC task.
        ScreensHost.start(app);
    }

    @Test
    public void listsUnfinishedDownloadsResumesARowAndDeletesTheSelection() throws Exception {
        String base = StubServer.shared().baseUrl();
        // tfA is paused (state 2) and has a served URL, so it can resume and finish. tfB is
        // already finished (state 5, full size), so it is not listed.
        talkFun(app, new Object[]{"tfA", "回放A", 2, base + "files/lesson1-0.ts"}, new Object[]{"tfB", "回放B", 5});
        // A CC task at status 10, not unzipped, so it counts as unfinished.
        ccTask("cc1", 10);
        CourseWareModel ware = new CourseWareModel();
        ware.setUrl(base + "files/courseware-1.pdf");
        ware.setFileName("课件一");
        ware.setCourseId(5);
        WareTaskManger.getImpl().addTask(ware);
        // not on disk yet (the folder is the same for every test of the run)
        new File(ware.getPath()).delete();
        // An unfinished lesson row, the last of the four expected rows.
        lesson("101", "1002", "第二课", false);

        // setup() runs create, start and resume, so the list starts loading at once.
        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class,
                new Intent(app, DownloadingActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows load in the background; a count of four means tfB was left out.
        waitFor("the rows", () -> list.getAdapter().getItemCount() == 4);
        // Measuring and laying out creates the view holders. Without this,
        // findViewHolderForAdapterPosition in text() returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("回放A", text(list, 0, R.id.titleTextView));
        assertEquals("已暂停", text(list, 0, R.id.stateTextView));
        assertEquals("cc1", text(list, 1, R.id.titleTextView));
        assertEquals("课件一", text(list, 2, R.id.titleTextView));
        assertEquals("第二课", text(list, 3, R.id.titleTextView));
        // This is the header's own stateTextView, not a row's.
        assertEquals("全部开始", ((TextView) activity.findViewById(R.id.stateTextView)).getText().toString());
        // The empty view stays hidden while there are rows.
        assertEquals(View.GONE, activity.findViewById(R.id.llEmpty).getVisibility());

        // select all, leave edit mode, then tap the paused TalkFun row: it resumes and finishes,
        // and its row and its selection go
        click(activity.findViewById(R.id.tvClose));
        click(activity.findViewById(R.id.buttonSelectAll));
        click(activity.findViewById(R.id.tvClose));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // tfA resumes from the stub server and finishes, so it leaves the list.
        waitFor("the finished row gone", () -> list.getAdapter().getItemCount() == 3);
        // Index 0 of the SDK list is tfA, written first by talkFun; it is now at state 5 like tfB.
        assertEquals(5, PlaybackDownloader.getInstance().getDownloadList().get(0).state);

        click(activity.findViewById(R.id.tvClose));
        // Back in edit mode, the dialog counts 3 files, not 4.
        click(activity.findViewById(R.id.buttonDelete));
        assertEquals("您确定要删除这(3个文件么)",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete)).getText().toString());
        confirmDelete();
        waitFor("the emptied list", () -> list.getAdapter().getItemCount() == 0);
        // The toast confirms the delete, and the empty view appears once no rows remain.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
        // Every store behind the deleted rows is emptied: the CC task, the courseware task and the
        // lesson row.
        assertEquals(0, TasksManager.getImpl().getTask().size());
        assertEquals(0, WareTaskManger.getImpl().getAllByCourseId(0).size());
        assertEquals(0, DownLoadInfoDaoUtils.getInstance().queryAll().size());
        // both finished TalkFun downloads stay
        assertEquals(2, PlaybackDownloader.getInstance().getDownloadList().size());
    }

    @Test
    public void aDeleteEndingAfterBackAndARowFinishedBeforeALayoutKeepTheScreenUp() throws Exception {
        String base = StubServer.shared().baseUrl();
        // One paused TalkFun download with a served URL and one lesson give two rows.
        talkFun(app, new Object[]{"tfC", "回放C", 2, base + "files/lesson1-0.ts"});
        lesson("101", "1003", "第三课", false);
        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class,
                new Intent(app, DownloadingActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor("the rows", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // the SDK finishes the download; "编辑" lays the list out before its observer hears of it
        PlaybackDownloader.getInstance().startDownload("tfC");
        // Polls the SDK directly without turning the looper, so the list's observer has not yet
        // handled the finish when the tap below lays the list out. The loop stops after at most
        // 1000 tries of 20 ms.
        for (int i = 0; i < 1000 && PlaybackDownloader.getInstance().getDownloadList().get(0).state != 5; i++) {
            Thread.sleep(20);
        }
        // Uses performClick instead of click(), so the looper is not turned and the layout below
        // runs before anything the tap or the finish posted.
        assertTrue(activity.findViewById(R.id.tvClose).performClick());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Turning the looper now lets the finish drop tfC's row, which leaves the lesson.
        waitFor("the finished row gone", () -> list.getAdapter().getItemCount() == 1);

        // select all, delete, and back before the delete's result arrives
        click(activity.findViewById(R.id.buttonSelectAll));
        click(activity.findViewById(R.id.buttonDelete));
        // The looper is not turned between the confirm and the back key, so the delete is still
        // pending when back arrives.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The delete's result still lands after back.
        waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The empty view shows and the lesson row is gone from the database.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
        assertEquals(0, DownLoadInfoDaoUtils.getInstance().queryAll().size());
    }

    /**
     * A holder the list binds again for another row shows that row only, and keeps the selection.
     */
    @Test
    public void aReboundHolderShowsOnlyItsNewRow() throws Exception {
        String base = StubServer.shared().baseUrl();
        // Two paused TalkFun downloads without URLs; tfD is started below.
        talkFun(app, new Object[]{"tfD", "回放D", 2}, new Object[]{"tfE", "回放E", 2});
        // ccD sits at status 10 and its file is not served, so the download its bind starts ends
        // in an error.
        TasksManagerModel ccFailing = ccTask("ccD", 10);
        CourseWareModel ware1 = new CourseWareModel();
        ware1.setUrl(base + "files/courseware-1.pdf");
        CourseWareModel ware2 = new CourseWareModel();
        ware2.setUrl(base + "files/courseware-2.pdf");
        WareTaskManger.getImpl().addTask(ware1);
        WareTaskManger.getImpl().addTask(ware2);
        // Not inserted into the database; its m3u8 URL is not served.
        DownLoadInfo failing = new DownLoadInfo(base + "files/none.m3u8", "m", "第四课", "1004", "101");
        // A finished lesson, saved to the database.
        DownLoadInfo finished = lesson("101", "1005", "第五课", true);
        // Eight rows in same-type pairs: TalkFun, CC, courseware, lesson. Each pair can share one
        // holder of its view type.
        List<LiveDownloadInfo> rows = new ArrayList<>();
        rows.add(new LiveDownloadInfo(LiveDownloadType.TalkFunType, PlaybackDownloader.getInstance().getDownloadList().get(0), null));
        rows.add(new LiveDownloadInfo(LiveDownloadType.TalkFunType, PlaybackDownloader.getInstance().getDownloadList().get(1), null));
        rows.add(new LiveDownloadInfo(LiveDownloadType.CCType, null, ccFailing));
        rows.add(new LiveDownloadInfo(LiveDownloadType.CCType, null, ccTask("ccE", 20)));
        rows.add(new LiveDownloadInfo(LiveDownloadType.WareType, ware1));
        rows.add(new LiveDownloadInfo(LiveDownloadType.WareType, ware2));
        rows.add(new LiveDownloadInfo(LiveDownloadType.BroadcastingVideoType, failing));
        rows.add(new LiveDownloadInfo(LiveDownloadType.BroadcastingVideoType, finished));
        List<LiveRemoveDownload> selection = new ArrayList<>();
        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class,
                new Intent(app, DownloadingActivity.class)).setup().get();
        // Built by hand, not taken from the activity's list, so the test alone decides which
        // holder shows which row. The selection list is shared and read back below.
        DownloadingAdapter adapter = new DownloadingAdapter(activity, rows, selection);
        // In edit mode a tap on a row toggles its selection.
        adapter.openEdit(true);
        RecyclerView.ViewHolder[] holders = new RecyclerView.ViewHolder[4];
        // Even positions create a holder for their type. Odd positions bind that same holder again
        // to the next row of the type, as recycling does.
        for (int i = 0; i < 8; i++) {
            if (i % 2 == 0) {
                holders[i / 2] = adapter.onCreateViewHolder(activity.findViewById(R.id.recyclerView), adapter.getItemViewType(i));
            }
            adapter.onBindViewHolder(holders[i / 2], i);
            // At i == 4, holder 2 shows ware1, so the tap selects ware1 before i == 5 moves the
            // holder on to ware2.
            if (i == 4) {
                // the first courseware is selected before its holder shows the second
                click(holders[2].itemView);
            }
        }
        // Set when any CC task ends in an error; ccD is the one its bind started.
        boolean[] ccFailed = {false};
        DownloadManager.DownloadStatusUpdater ccOver = new DownloadManager.DownloadStatusUpdater() {
            public void pending(BaseDownloadTask t, int s, int b) { }
            public void started(BaseDownloadTask t) { }
            public void connected(BaseDownloadTask t, String e, boolean c, int s, int b) { }
            public void progress(BaseDownloadTask t, int s, int b) { }
            public void error(BaseDownloadTask t, Throwable e) { ccFailed[0] = true; }
            public void paused(BaseDownloadTask t, int s, int b) { }
            public void completed(BaseDownloadTask t) { }
            public void onUnZipFinish(BaseDownloadTask t) { }
            public void onUnZipError(BaseDownloadTask t, String m) { }
        };
        // Added before the downloads start and removed in finally, so the shared DownloadManager
        // stops calling it after this test.
        DownloadManager.getImpl().addUpdater(ccOver);
        try {
            // the first rows' downloads go on: the TalkFun one and the lesson fail, the CC one
            // (started by its bind) is not served
            PlaybackDownloader.getInstance().startDownload("tfD");
            M3U8TaskManger.getImpl().startDownload(failing);
            // Checked at once, so the wait below sees this lesson run end rather than a run that
            // never began.
            assertTrue(M3U8TaskManger.getImpl().isRunning());
            // All three first-row downloads have ended: the CC error, the lesson's run and tfD at
            // state 4.
            waitFor("the ends", () -> ccFailed[0] && !M3U8TaskManger.getImpl().isRunning()
                    && PlaybackDownloader.getInstance().getDownloadList().get(0).state == 4);
            // Each holder shows only its second row, untouched by its first row's events: holder 0
            // shows tfE, holder 1 shows ccE (status 20) and holder 3 shows the finished lesson.
            assertEquals("已暂停", stateText(holders[0]));
            assertEquals("播放", stateText(holders[1]));
            // After the holder moved on to ware2, the selection still holds only ware1, matched by
            // its id.
            assertEquals(1, selection.size());
            assertEquals(String.valueOf(ware1.getId()), selection.get(0).getTaskId());
            assertEquals("下载完成", stateText(holders[3]));
        } finally {
            // The cleanup runs even when an assert above fails.
            DownloadManager.getImpl().removeUpdater(ccOver);
            adapter.removeListener();
        }
    }

    /**
     * Reads a row's state text from a holder the test created, which is not attached to any
     * RecyclerView.
     */
    private static String stateText(RecyclerView.ViewHolder holder) {
        return ((TextView) holder.itemView.findViewById(R.id.stateTextView)).getText().toString();
    }

    /**
     * Reads a child view of the holder at that position. This works only after the list has been
     * laid out.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
