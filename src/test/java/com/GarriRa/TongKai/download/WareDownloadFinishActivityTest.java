/*
 * Drives the finished-courseware screen of one course through Robolectric. The test seeds two
 * files of type recordedBroadcastWare and one handout through ScreensHost.ware, then opens the
 * screen with the extras its folder adapter sends. It then checks, in order, the header texts, the
 * two listed rows, opening a row in the PDF reader, the "more" link to the course sheet, and a
 * select-all delete. The delete confirms its dialog, empties the list, removes the file from disk
 * and leaves the handout stored.
 */
package com.GarriRa.TongKai.download;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.config.WareEnum;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.download.pdf.PdfLookActivity;
import com.GarriRa.TongKai.download.ware.WareDownloadFinishActivity;
import com.GarriRa.TongKai.entity.CourseWareModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.GarriRa.TongKai.download.ScreensHost.click;
import static com.GarriRa.TongKai.download.ScreensHost.confirmDelete;
import static com.GarriRa.TongKai.download.ScreensHost.ware;
import static com.GarriRa.TongKai.download.ScreensHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26: a course's finished courseware, as its folder in the download manager opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WareDownloadFinishActivityTest {

    /**
     * Set afresh in setUp for each test, since every test builds its screens on this application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before the test body so the ware(...) seeding below goes through a started host.
        ScreensHost.start(app);
    }

    @Test
    public void listsFinishedFilesOpensThemAndDeletesTheSelection() throws Exception {
        // Kept so its path can later be matched against the PDF intent and checked as deleted; the
        // 5 equals the CourseId extra passed to the screen.
        CourseWareModel first = ware("courseware-1.pdf", "课件一", 5, WareEnum.recordedBroadcastWare.ordinal());
        ware("courseware-2.pdf", "课件二", 5, WareEnum.recordedBroadcastWare.ordinal());
        // A different type from the screen's type extra, so it must not appear in the list; it is
        // the one record still counted for course 5 at the end.
        ware("handout-1.pdf", "讲义一", 5, WareEnum.recordedBroadcastHandout.ordinal());

        // as WareDownloadFolderAdapter opens it
        Intent intent = new Intent(app, WareDownloadFinishActivity.class);
        intent.putExtra("CourseId", 5);
        intent.putExtra("CourseName", "课程5");
        // The type goes as the enum ordinal, the same form used when seeding.
        intent.putExtra("type", WareEnum.recordedBroadcastWare.ordinal());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before findViewById.
        WareDownloadFinishActivity activity = Robolectric.buildActivity(WareDownloadFinishActivity.class, intent).setup().get();
        assertEquals("课程5", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("缓存更多课件", ((TextView) activity.findViewById(R.id.tvTopInfo)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows arrive asynchronously, so waitFor polls until exactly two rows are present, which
        // shows the handout was filtered out.
        waitFor("the files", () -> list.getAdapter().getItemCount() == 2);
        // Robolectric runs no layout pass by itself; measuring and laying out on a 1080x1920 frame
        // creates the view holders that findViewHolderForAdapterPosition needs, or it returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row order is not fixed, so this finds the row holding the first file; the other position
        // is 1 - firstRow (0 gives 1, 1 gives 0).
        int firstRow = title(list, 0).equals("课件一") ? 0 : 1;
        assertEquals("课件二", title(list, 1 - firstRow));

        // a file opens in the PDF reader
        click(list.findViewHolderForAdapterPosition(firstRow).itemView.findViewById(R.id.linear));
        // getNextStartedActivity removes the intent it returns, so the next read sees only the
        // start made by "more".
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfLookActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(first.getPath(), pdf.getStringExtra("Path"));

        // "more" opens the course sheet on its courseware page
        click(activity.findViewById(R.id.llMore));
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDownloadDialogActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals(5, sheet.getIntExtra("CourseId", 0));
        assertEquals(1, sheet.getIntExtra("Page", 0));

        click(activity.findViewById(R.id.tvClose));
        click(activity.findViewById(R.id.buttonSelectAll));
        click(activity.findViewById(R.id.buttonDelete));
        // The delete waits for confirmation; removal then happens off the click, hence the polling
        // wait for zero rows.
        confirmDelete();
        waitFor("the emptied list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llBottom).getVisibility());
        // The file on disk goes too, not only its row.
        assertFalse(new File(first.getPath()).exists());
        // the handout of the course stays
        assertEquals(1, WareTaskManger.getImpl().getAllByCourseId(5).size());
    }

    /**
     * Needs the list laid out first; otherwise the holder is null and this throws
     * NullPointerException.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }
}
