/*
 * Exercises the download manager as the AppSet module opens it, with downloads seeded by
 * ScreensHost from several sources: lessons stored in the database, saved replays, TalkFun
 * downloads, CC tasks and courseware tasks. The video tab merges these into folders, live ones
 * first, and deletes selections from every source. The banner badge counts what each source has
 * not finished. The tests seed the sources, build the activity with the same intent the module
 * uses, and poll with ScreensHost.waitFor until asynchronous loads and counts appear. The last
 * test restarts the activity to check that the badge is recounted.
 */
package com.GarriRa.TongKai.download;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.CourseInfoUtils;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.db.LiveDaoUtils;
import com.GarriRa.TongKai.download.video.LiveDownloadFinishActivity;
import com.GarriRa.TongKai.download.ware.WareDownloadAllFragment;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.talkfun.sdk.offline.PlaybackDownloader;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static com.GarriRa.TongKai.download.ScreensHost.click;
import static com.GarriRa.TongKai.download.ScreensHost.confirmDelete;
import static com.GarriRa.TongKai.download.ScreensHost.lesson;
import static com.GarriRa.TongKai.download.ScreensHost.replay;
import static com.GarriRa.TongKai.download.ScreensHost.talkFun;
import static com.GarriRa.TongKai.download.ScreensHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5/J21: the download manager as AppSet.goDownLoadAllActivity(page) opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadAllActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from the state ScreensHost sets up for the app.
        ScreensHost.start(app);
    }

    private static Intent open(Application app, int page) {
        // as AppSetModule.goDownLoadAllActivity builds it
        Intent intent = new Intent(app, DownLoadAllActivity.class);
        // The module starts the screen from a non-activity context, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Page 0 selects the video tab and page 1 the courseware tab.
        intent.putExtra("page", page);
        return intent;
    }

    @Test
    public void videoTabListsFoldersCountsUnfinishedAndDeletesTheSelection() throws Exception {
        // a course with one finished and one unfinished lesson, as M3U8Manger stores them
        new CourseInfoUtils().insertOrReplace(new CourseInfo("101", null, "课程一", null, null));
        lesson("101", "1001", "第一课", true);
        lesson("101", "1002", "第二课", false);
        // a saved replay whose TalkFun download finished, one finished download never saved, one paused
        replay(7, "直播课", 0, "tf1", 0);
        // Each array gives a TalkFun download's id, title and state: 5 is finished and 2 is
        // paused.
        talkFun(app, new Object[]{"tf1", "回放一", 5}, new Object[]{"tf2", "回放二", 5}, new Object[]{"tf3", "回放三", 2});
        // The wait ensures the course row is stored before the screen loads its folders.
        waitFor("the course row", () -> new CourseInfoUtils().queryAll().size() == 1);

        DownLoadAllActivity activity = Robolectric.buildActivity(DownLoadAllActivity.class, open(app, 0)).setup().get();

        assertTrue(((RadioButton) activity.findViewById(R.id.rbVideo)).isChecked());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The three folders are the saved replay's live folder, "其他" for the finished TalkFun
        // download that was never saved, and the course folder.
        waitFor("the folders", () -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // live folders first, the unsaved download in "其他", then the course folder
        assertEquals("直播课", text(list, 0, R.id.tvTitle));
        assertEquals("其他", text(list, 1, R.id.tvTitle));
        assertEquals("课程一", text(list, 2, R.id.tvTitle));
        // Only the finished lesson counts towards the folder, so the course shows one video.
        assertEquals("1个视频", text(list, 2, R.id.tvInfo));
        // unfinished: the paused TalkFun download and the second lesson
        TextView badge = activity.findViewById(R.id.downloadNumTextView);
        // The badge reads 2: the paused TalkFun download plus the unfinished lesson.
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        waitFor("the cached text", () -> ((TextView) activity.findViewById(R.id.tvRemain)).getText().toString().startsWith("已缓存"));

        // a folder opens its finish screen with the extras it reads
        click(list.findViewHolderForAdapterPosition(0).itemView);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDownloadFinishActivity.class.getName(), started.getComponent().getClassName());
        // The folder passes its id as a string extra, here "7" from the saved replay.
        assertEquals("7", started.getStringExtra("courseId"));
        assertEquals("直播课", started.getStringExtra("title"));

        // the banner opens the downloading list
        click(activity.findViewById(R.id.goDownloading));
        assertEquals(DownloadingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // edit, select all, delete
        click(activity.findViewById(R.id.llEdit));
        assertEquals("取消", ((TextView) activity.findViewById(R.id.tvEdit)).getText().toString());
        click(activity.findViewById(R.id.buttonSelectAll));
        click(activity.findViewById(R.id.buttonDelete));
        confirmDelete();
        waitFor("the emptied list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.tvEdit)).getText().toString());
        assertEquals(0, DownLoadInfoDaoUtils.getInstance().queryDownLoadFinish().size());
        // Deletion removes only finished downloads, so the unfinished lesson 1002 stays in the
        // database.
        assertEquals(1, DownLoadInfoDaoUtils.getInstance().queryDownLoadNotFinish().size());
        assertEquals(0, LiveDaoUtils.getInstance().getDownloadListAll().size());
        assertEquals(1, PlaybackDownloader.getInstance().getDownloadList().size());
        // The paused tf3 is the one TalkFun download left, since tf1 and tf2 were finished and
        // deleted.
        assertEquals("tf3", PlaybackDownloader.getInstance().getDownloadList().get(0).id);
    }

    @Test
    public void pageOneOpensTheCoursewareTab() {
        DownLoadAllActivity activity = Robolectric.buildActivity(DownLoadAllActivity.class, open(app, 1)).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.rbWare)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rbVideo)).isChecked());
        // Page 1 loads the courseware fragment as the first fragment.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof WareDownloadAllFragment);
        assertEquals("还没有任何课件缓存哦", ((TextView) activity.findViewById(R.id.tvEmpty)).getText().toString());
    }

    @Test
    public void bannerFollowsATalkFunDownloadAndRefreshesWhenItFinishes() throws Exception {
        // tf4 gets a real stub server file, so the SDK's download can actually run.
        String url = StubServer.shared().baseUrl() + "files/lesson1-0.ts";
        talkFun(app, new Object[]{"tf4", "回放四", 0, url}, new Object[]{"tf5", "回放五", 2});
        DownLoadAllActivity activity = Robolectric.buildActivity(DownLoadAllActivity.class, open(app, 0)).setup().get();
        TextView badge = activity.findViewById(R.id.downloadNumTextView);
        waitFor("the badge", () -> "2".equals(badge.getText().toString()));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Nothing has finished yet, so there are no folders.
        assertEquals(0, list.getAdapter().getItemCount());

        // the SDK runs the download the banner watches: state 3, 1, then 5 ("下载完成")
        PlaybackDownloader.getInstance().startDownload("tf4");
        waitFor("the finished download", () -> PlaybackDownloader.getInstance().getDownloadList().get(0).state == 5);
        // the completion refreshes the screen a second later: one unfinished left, the finished
        // download in "其他"
        waitFor("the refreshed badge", () -> "1".equals(badge.getText().toString()));
        waitFor("the new folder", () -> list.getAdapter().getItemCount() == 1);
        // With only the paused tf5 left, the banner's title text is empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void badgeCountsWhatEachSourceHasNotFinished() throws Exception {
        // TalkFun: finished (5), paused, not started
        talkFun(app, new Object[]{"t1", "一", 5}, new Object[]{"t2", "二", 2}, new Object[]{"t3", "三", 0});
        // CC: unzipped (20), waiting (10), unzipping (18)
        ScreensHost.ccTask("c1", 20);
        ScreensHost.ccTask("c2", 10);
        // State 20 counts as finished, while 10 and 18 count as unfinished.
        ScreensHost.ccTask("c3", 18);
        // courseware: one downloaded, one only added
        ScreensHost.ware("courseware-1.pdf", "课件一", 5, 0);
        CourseWareModel added = new CourseWareModel();
        added.setUrl(StubServer.shared().baseUrl() + "files/courseware-2.pdf");
        added.setCourseId(5);
        WareTaskManger.getImpl().addTask(added);
        // Deleting any file at the task's path keeps this task counted as not downloaded.
        new File(added.getPath()).delete();
        // lessons: one finished, one not
        lesson("101", "1001", "第一课", true);
        lesson("101", "1002", "第二课", false);

        ActivityController<DownLoadAllActivity> controller = Robolectric.buildActivity(DownLoadAllActivity.class, open(app, 0)).setup();
        DownLoadAllActivity activity = controller.get();
        TextView badge = activity.findViewById(R.id.downloadNumTextView);
        // The badge reads 6: t2 and t3, c2 and c3, the added courseware task and lesson 1002.
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && "6".equals(badge.getText().toString()));

        // back on the screen with nothing unfinished: the badge hides and the banner says "暂无"
        ScreensHost.clearCcTasks();
        PlaybackDownloader.getInstance().deleteDownload("t2");
        PlaybackDownloader.getInstance().deleteDownload("t3");
        WareTaskManger.getImpl().removeTask(added.getId());
        DownLoadInfoDaoUtils.getInstance().deleteDownLoadInfo(DownLoadInfoDaoUtils.getInstance().queryInfo("1002").getId());
        // Going through restart and resume makes the screen count again, as on returning to it.
        controller.pause().stop().restart().start().resume();
        waitFor("the hidden badge", () -> badge.getVisibility() == View.GONE
                && "暂无".equals(((TextView) activity.findViewById(R.id.stateTextView)).getText().toString()));
    }

    private static String text(RecyclerView list, int position, int id) {
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
