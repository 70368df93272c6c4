/*
 * Opens LiveDownloadFinishActivity with the courseId and title extras the folder list passes. The
 * replays come from records saved with ScreensHost.replay, TalkFun storage and CC tasks. The test
 * first checks folder "0", which lists finished replays that no saved record names: its offline CC
 * playback intent, then its select-all delete. It then opens course 8's folder, which holds the
 * saved replay, and checks the intent its more button starts.
 */
package com.GarriRa.TongKai.download;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.download.video.LiveDownloadFinishActivity;
import com.bokecc.livemodule.activity.LocalReplayPlayActivity;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.talkfun.sdk.offline.PlaybackDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.GarriRa.TongKai.download.ScreensHost.ccTask;
import static com.GarriRa.TongKai.download.ScreensHost.click;
import static com.GarriRa.TongKai.download.ScreensHost.confirmDelete;
import static com.GarriRa.TongKai.download.ScreensHost.replay;
import static com.GarriRa.TongKai.download.ScreensHost.talkFun;
import static com.GarriRa.TongKai.download.ScreensHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25: the finished replays of a live folder, as the download manager opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDownloadFinishActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ScreensHost.start(app);
    }

    /**
     * Builds and fully sets up a new activity; the intents it starts are read back through
     * shadowOf.
     */
    private LiveDownloadFinishActivity open(String courseId, String title) {
        // as VideoDownloadFolderAdapter opens a live folder
        Intent intent = new Intent(app, LiveDownloadFinishActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(LiveDownloadFinishActivity.class, intent).setup().get();
    }

    @Test
    public void otherFolderListsUnsavedReplaysPlaysCcAndDeletes() throws Exception {
        // tf8 is saved under course 8; tf9 and the CC replay were never saved
        replay(8, "直播课", 0, "tf8", 0);
        // Both replays are finished (state 5), so both finish sizes equal the total.
        talkFun(app, new Object[]{"tf8", "回放八", 5}, new Object[]{"tf9", "回放九", 5});
        // Unzipped (status 20), so this CC replay counts as finished.
        TasksManagerModel cc = ccTask("cc2", 20);

        LiveDownloadFinishActivity other = open("0", "其他");
        // The action area holding more stays hidden in folder "0".
        assertEquals(View.GONE, other.findViewById(R.id.llActionMore).getVisibility());
        RecyclerView list = other.findViewById(R.id.recyclerView);
        // tf8 is missing here because course 8's record names it.
        waitFor("the unsaved replays", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("回放九", text(list, 0));
        assertEquals("cc2", text(list, 1));

        // a CC replay plays offline
        click(list.findViewHolderForAdapterPosition(1).itemView);
        // Under Robolectric the tap only records the start intent. Its path and file name must be
        // the CC task's own.
        Intent play = shadowOf(other).getNextStartedActivity();
        assertEquals(LocalReplayPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(cc.getPath(), play.getStringExtra("path"));
        assertEquals("cc2.ccr", play.getStringExtra("fileName"));

        // Enter edit mode, select both rows, delete and confirm.
        click(other.findViewById(R.id.tvClose));
        click(other.findViewById(R.id.buttonSelectAll));
        click(other.findViewById(R.id.buttonDelete));
        confirmDelete();
        waitFor("the emptied folder", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, TasksManager.getImpl().getTask().size());
        // Only tf8, which is outside this folder, is left in the SDK list.
        assertEquals(1, PlaybackDownloader.getInstance().getDownloadList().size());

        // the saved replay is in its course's folder, whose "more" opens the sheet's live page
        LiveDownloadFinishActivity course = open("8", "直播课");
        assertEquals(View.VISIBLE, course.findViewById(R.id.llActionMore).getVisibility());
        RecyclerView courseList = course.findViewById(R.id.recyclerView);
        waitFor("the saved replay", () -> courseList.getAdapter().getItemCount() == 1);
        click(course.findViewById(R.id.llMore));
        Intent sheet = shadowOf(course).getNextStartedActivity();
        assertEquals(CourseDownloadDialogActivity.class.getName(), sheet.getComponent().getClassName());
        // The course id comes back as an int, though the folder received it as a String extra.
        assertEquals(8, sheet.getIntExtra("CourseId", 0));
        assertEquals(3, sheet.getIntExtra("Page", 0));
    }

    /**
     * Reads the title of a row in the laid-out list.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }
}
