package com.GarriRa.TongKai.download;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.download.video.BroadcastVideoFinishActivity;
import com.ixrovia.common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.GarriRa.TongKai.download.ScreensHost.click;
import static com.GarriRa.TongKai.download.ScreensHost.confirmDelete;
import static com.GarriRa.TongKai.download.ScreensHost.lesson;
import static com.GarriRa.TongKai.download.ScreensHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24: a course's finished lessons, as its folder in the download manager opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastVideoFinishActivityTest {

    @Test
    public void listsFinishedLessonsDeletesOneAndPlaysAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreensHost.start(app);
        // Course 101 gets two lessons with the flag true and one with it false, and course 102
        // gets one. The list is later expected to hold 2 rows, so only true-flagged lessons of the
        // opened course are shown.
        lesson("101", "1001", "第一课", true);
        lesson("101", "1002", "第二课", false);
        lesson("101", "1003", "第三课", true);
        lesson("102", "2001", "别的课", true);
        SPUtils.getInstance().saveToken("token-1");

        // as VideoDownloadFolderAdapter opens a course folder
        Intent intent = new Intent(app, BroadcastVideoFinishActivity.class);
        intent.putExtra("courseId", "101");
        intent.putExtra("title", "课程一");
        BroadcastVideoFinishActivity activity = Robolectric.buildActivity(BroadcastVideoFinishActivity.class, intent).setup().get();
        assertEquals("课程一", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor("the lessons", () -> list.getAdapter().getItemCount() == 2);
        // findViewHolderForAdapterPosition only finds laid-out rows, so the list is given a
        // 1080×1920 layout before any row is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("第一课", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle)).getText().toString());

        // "more" opens the course sheet on its video page
        click(activity.findViewById(R.id.llMore));
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDownloadDialogActivity.class.getName(), sheet.getComponent().getClassName());
        // The string extra "101" reaches the sheet as the int extra 101, and page 0 is its video
        // tab.
        assertEquals(101, sheet.getIntExtra("CourseId", 0));
        assertEquals(0, sheet.getIntExtra("Page", -1));

        // edit, pick the first lesson, delete it
        click(activity.findViewById(R.id.tvClose));
        // The "编辑" toggle was tapped just before, so this tap selects lesson 1001 instead of
        // playing it.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        click(activity.findViewById(R.id.buttonDelete));
        confirmDelete();
        waitFor("one lesson left", () -> list.getAdapter().getItemCount() == 1);
        assertNull(DownLoadInfoDaoUtils.getInstance().queryInfo("1001"));
        // A finished delete leaves edit mode, so the toggle reads "编辑" again.
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.tvClose)).getText().toString());

        // a lesson plays through the app's garrira:// link
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("garrira://{\"action\":\"course\",\"params\":{\"resourceValue\":\"101\",\"lessonId\":\"1003\"}}",
                play.getData().toString());
        // The screen closes itself once it has handed playback to the link.
        assertTrue(activity.isFinishing());
    }
}
