package com.GarriRa.TongKai.download;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.bokecc.livemodule.download.TasksManager;
import com.talkfun.sdk.offline.PlaybackDownloader;

import java.io.File;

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

/**
 * J23: the downloading list, as the download manager's banner opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadingActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ScreensHost.start(app);
    }

    @Test
    public void listsUnfinishedDownloadsResumesARowAndDeletesTheSelection() throws Exception {
        String base = StubServer.shared().baseUrl();
        talkFun(app, new Object[]{"tfA", "回放A", 2, base + "files/lesson1-0.ts"}, new Object[]{"tfB", "回放B", 5});
        ccTask("cc1", 10);
        CourseWareModel ware = new CourseWareModel();
        ware.setUrl(base + "files/courseware-1.pdf");
        ware.setFileName("课件一");
        ware.setCourseId(5);
        WareTaskManger.getImpl().addTask(ware);
        // not on disk yet (the folder is the same for every test of the run)
        new File(ware.getPath()).delete();
        lesson("101", "1002", "第二课", false);

        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class,
                new Intent(app, DownloadingActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor("the rows", () -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("回放A", text(list, 0, R.id.titleTextView));
        assertEquals("已暂停", text(list, 0, R.id.stateTextView));
        assertEquals("cc1", text(list, 1, R.id.titleTextView));
        assertEquals("课件一", text(list, 2, R.id.titleTextView));
        assertEquals("第二课", text(list, 3, R.id.titleTextView));
        assertEquals("全部开始", ((TextView) activity.findViewById(R.id.stateTextView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.llEmpty).getVisibility());

        // select all, leave edit mode, then tap the paused TalkFun row: it resumes and finishes,
        // and its row and its selection go
        click(activity.findViewById(R.id.tvClose));
        click(activity.findViewById(R.id.buttonSelectAll));
        click(activity.findViewById(R.id.tvClose));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        waitFor("the finished row gone", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(5, PlaybackDownloader.getInstance().getDownloadList().get(0).state);

        click(activity.findViewById(R.id.tvClose));
        click(activity.findViewById(R.id.buttonDelete));
        assertEquals("您确定要删除这(3个文件么)",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete)).getText().toString());
        confirmDelete();
        waitFor("the emptied list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
        assertEquals(0, TasksManager.getImpl().getTask().size());
        assertEquals(0, WareTaskManger.getImpl().getAllByCourseId(0).size());
        assertEquals(0, DownLoadInfoDaoUtils.getInstance().queryAll().size());
        // both finished TalkFun downloads stay
        assertEquals(2, PlaybackDownloader.getInstance().getDownloadList().size());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
