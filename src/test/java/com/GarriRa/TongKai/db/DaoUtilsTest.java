/*
 * Exercises the app's database helpers directly on Robolectric's SQLite, with CommonApplication as
 * the application. It covers key-value replacement, lesson download counts and segment completion,
 * ware counts and catalogs, and course info replacement. Each test fills rows through the lesson
 * and ware builders, then checks the helpers' counts, sums and orderings. Some writes run
 * asynchronously, so those checks wait, either on the returned operation or by polling.
 */
package com.GarriRa.TongKai.db;

import com.GarriRa.TongKai.config.PdfEnum;
import com.GarriRa.TongKai.config.WareEnum;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.LiveFolder;
import com.GarriRa.TongKai.entity.WareFolderInfo;
import com.ixrovia.common.CommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rules of the db utils, run through them as the app calls them, on SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class DaoUtilsTest {

    @Test
    public void keyValueSaveReplacesTheRowOfItsKey() {
        KeyValueDaoUtils utils = KeyValueDaoUtils.getInstance();
        // Before any save, the key reads as the empty string.
        assertEquals("", utils.getValueByKey("BroadcastVideoFragment7"));
        utils.saveValueByKey("BroadcastVideoFragment7", "{\"a\":1}");
        utils.saveValueByKey("BroadcastVideoFragment7", "{\"a\":2}");
        utils.saveValueByKey("WareFragmentWare7", "[]");
        assertEquals("{\"a\":2}", utils.getValueByKey("BroadcastVideoFragment7"));
        // Two saves to one key leave one row, so the table holds two rows for the two keys.
        assertEquals(2, utils.getDaoManager().getDaoSession().getKeyValueDao().count());
    }

    @Test
    public void lessonDownloadsAreCountedAndListedPerCourse() throws Exception {
        DownLoadInfoDaoUtils utils = DownLoadInfoDaoUtils.getInstance();
        // Course 1 has lessons 11 and 12 finished and 13 unfinished, and course 2 has 21 finished.
        // The finished count is 3, while the size sums every row, finished or not: 100+200+30+400
        // = 730.
        utils.insertInfo(lesson("1", "11", true, 1, 100));
        utils.insertInfo(lesson("1", "12", true, 0, 200));
        utils.insertInfo(lesson("1", "13", false, 2, 30));
        utils.insertInfo(lesson("2", "21", true, 0, 400));

        assertEquals(3, utils.queryAllFinishCount());
        assertEquals(730, utils.queryAllTotalSize());
        // Counting by course includes the unfinished lesson, but listing by course returns only
        // finished ones, ordered by sortIndex: 12 (0) before 11 (1).
        assertEquals(3, utils.queryCountByCourseId("1"));
        List<DownLoadInfo> finished = utils.queryAllByCourseId("1");
        assertEquals(2, finished.size());
        assertEquals("12", finished.get(0).lessonId);
        assertEquals("11", finished.get(1).lessonId);
        assertEquals(2, utils.queryDownLoadFinishByCourseId("1").size());
        assertEquals("13", utils.queryDownLoadNotFinishByCourseId("1").get(0).lessonId);
        // Across both courses, only lesson 13 is unfinished.
        assertEquals(1, utils.queryDownLoadNotFinish().size());

        // a lesson of two segments is finished only once both indices are stored
        utils.saveFinishUrlInfo("13", "13.m3u8", "/tmp/m3u8", "/tmp/ts/13", 2);
        // updateDownloading returns an asynchronous operation, and waiting on it makes sure the
        // index is stored before success checks it. Segment 1 is stored twice, and the duplicate
        // does not count as the second segment.
        utils.updateDownloading("13", 0, 1).waitForCompletion();
        utils.updateDownloading("13", 0, 1).waitForCompletion();
        utils.success("13");
        // success may write asynchronously, so the test sleeps before asserting that nothing
        // changed.
        Thread.sleep(300);
        assertFalse(utils.queryInfo("13").isDownloadFinish);
        // With index 2 stored the list reads [1,2], so the next success marks the lesson finished
        // and the finished count rises to 4. The loop polls for up to about 5 s.
        utils.updateDownloading("13", 0, 2).waitForCompletion();
        utils.success("13");
        for (int i = 0; i < 250 && utils.queryAllFinishCount() < 4; i++) {
            Thread.sleep(20);
        }
        assertEquals(4, utils.queryAllFinishCount());
        assertEquals("[1,2]", utils.queryInfo("13").tsIndexList2StrCache);
    }

    @Test
    public void wareCountsOnlyFinishedRowsAndGroupsThemByCourse() {
        WareDaoUtils utils = WareDaoUtils.getInstance();
        // Rows with a non-zero total count as finished: ids 1, 3, 4 and 5. That gives 4 overall, 2
        // for course 5 (ids 1 and 3), and a size of 100+40+50+60 = 250.
        utils.addTask(ware(1, 5, 1, WareEnum.recordedBroadcastWare, 100, 2));
        utils.addTask(ware(2, 5, 2, WareEnum.recordedBroadcastWare, 0, 1));
        utils.addTask(ware(3, 5, 3, WareEnum.recordedBroadcastWare, 40, 0));
        utils.addTask(ware(4, 6, 4, WareEnum.recordedBroadcastHandout, 50, 0));
        utils.addTask(ware(5, 6, 99, WareEnum.LiveHandout, 60, 1));

        assertEquals(4, utils.getWareFinishCount());
        assertEquals(2, utils.getWareFinishCount(5));
        assertEquals(250, utils.queryAllTotalSize());

        // Course 5's finished wares of the Ware kind are ids 3 and 1, and 3 comes first because
        // index 0 sorts before index 2.
        List<CourseWareModel> wares = utils.getWareFinishList(5, PdfEnum.Ware);
        assertEquals(2, wares.size());
        assertEquals(3, wares.get(0).getId());
        // Course 6 has a recorded handout and a live handout, both finished, and both count as
        // Handout.
        assertEquals(2, utils.getWareFinishList(6, PdfEnum.Handout).size());

        // One folder for each course that has finished wares of this kind, which here is only
        // course 5, named from its rows' course name.
        List<WareFolderInfo> folders = utils.getWareCatalog(PdfEnum.Ware.ordinal());
        assertEquals(1, folders.size());
        assertEquals(5, folders.get(0).getCourseId());
        assertEquals("course5", folders.get(0).getCourseName());
    }

    @Test
    public void courseInfoIsReplacedByIdAndListedAsAVideoFolder() throws Exception {
        CourseInfoUtils utils = new CourseInfoUtils();
        utils.insertOrReplace(new CourseInfo("12", "p.png", "old", "s", "o"));
        waitForTitle(utils, "old");
        // Same id, so this replaces the first row and one row with the new title remains.
        utils.insertOrReplace(new CourseInfo("12", "p.png", "new", "s", "o"));
        waitForTitle(utils, "new");
        List<LiveFolder> folders = utils.getVideoFolder();
        assertEquals(1, folders.size());
        // The string id "12" comes back as the number 12.
        assertEquals(12, folders.get(0).getCourseId());
        assertEquals("new", folders.get(0).getCourseName());
        assertEquals(1, folders.get(0).getType());
    }

    /**
     * insertOrReplace writes on greenDAO's async executor.
     */
    private static void waitForTitle(CourseInfoUtils utils, String title) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 s, for the first row to carry the title. If it
        // never does, the method returns silently and the caller's assertions fail.
        for (int i = 0; i < 250; i++) {
            List<CourseInfo> all = utils.queryAll();
            if (!all.isEmpty() && title.equals(all.get(0).getTitle())) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Builds a lesson row whose URL and other fields derive from lessonId, e.g. 11 gives
     * .../11.m3u8 and the title "lesson 11".
     */
    private static DownLoadInfo lesson(String courseId, String lessonId, boolean finished, int sortIndex, long length) {
        DownLoadInfo info = new DownLoadInfo("http://127.0.0.1/files/" + lessonId + ".m3u8", "m" + lessonId,
                "lesson " + lessonId, lessonId, courseId);
        info.isDownloadFinish = finished;
        info.sortIndex = sortIndex;
        info.curDownloadLength = length;
        return info;
    }

    /**
     * Builds a ware row whose path and URL come from id and whose course name is "course" plus
     * courseId, e.g. course5 for 5. Its type is stored as the enum's ordinal.
     */
    private static CourseWareModel ware(int id, int courseId, int lessonId, WareEnum type, long total, int index) {
        CourseWareModel model = new CourseWareModel();
        model.setId(id);
        model.setUrl("http://127.0.0.1/files/" + id + ".pdf");
        model.setPath("/tmp/" + id + ".pdf");
        model.setCourseId(courseId);
        model.setCourseName("course" + courseId);
        model.setLessonId(lessonId);
        model.setType(type.ordinal());
        model.setTotal(total);
        model.setIndex(index);
        return model;
    }
}
