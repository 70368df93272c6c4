package com.GarriRa.TongKai.download;

import com.GarriRa.TongKai.db.CourseInfoUtils;
import com.GarriRa.TongKai.db.LiveDaoUtils;
import com.GarriRa.TongKai.download.video.VideoDownloadAllFragment;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.LiveFolder;
import com.GarriRa.TongKai.entity.LiveFolderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.GarriRa.TongKai.download.ScreensHost.ccTask;
import static com.GarriRa.TongKai.download.ScreensHost.lesson;
import static com.GarriRa.TongKai.download.ScreensHost.replay;
import static com.GarriRa.TongKai.download.ScreensHost.talkFun;
import static com.GarriRa.TongKai.download.ScreensHost.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The folders of the video tab: a live folder per saved course holding its finished replays, the
 * finished replays never saved in "其他" (course id 0), then each course with finished lessons.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFolderRulesTest {

    @Before
    public void setUp() throws Exception {
        ScreensHost.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void foldersGroupFinishedDownloadsAndOtherHoldsOnlyUnsavedOnes() throws Exception {
        int cc = ccTask("cc7", 20).getId();
        ccTask("cc8", 18);
        replay(7, "直播七", 0, "tf1", 0);
        replay(7, "直播七", 1, null, cc);
        replay(7, "直播七", 0, "tf2", 0);
        replay(9, "直播九", 0, "tf4", 0);
        talkFun(RuntimeEnvironment.getApplication(), new Object[]{"tf1", "一", 5}, new Object[]{"tf2", "二", 2},
                new Object[]{"tf3", "三", 5}, new Object[]{"tf4", "四", 1});
        new CourseInfoUtils().insertOrReplace(new CourseInfo("101", null, "课程一", null, null));
        new CourseInfoUtils().insertOrReplace(new CourseInfo("102", null, "课程二", null, null));
        lesson("101", "1001", "第一课", true);
        lesson("102", "2001", "第一课", false);
        waitFor("the course rows", () -> new CourseInfoUtils().queryAll().size() == 2);

        List<LiveFolder> folders = new VideoDownloadAllFragment().getList();

        assertEquals(3, folders.size());
        // course 7: its two finished replays (the paused one is not there); course 9 has none
        assertEquals("直播七", folders.get(0).getCourseName());
        assertEquals(0, folders.get(0).getType());
        assertEquals(2, folders.get(0).getLiveChildList().size());
        // "其他": the finished download that no saved replay names
        assertEquals("其他", folders.get(1).getCourseName());
        assertEquals(0, folders.get(1).getCourseId());
        assertEquals(1, folders.get(1).getLiveChildList().size());
        assertEquals("tf3", folders.get(1).getLiveChildList().get(0).talkFunInfo.id);
        // course folders: only the course with a finished lesson
        assertEquals("课程一", folders.get(2).getCourseName());
        assertEquals(1, folders.get(2).getType());
        assertEquals(1, folders.get(2).getBroadcastList().size());

        // opened, the folders show the same replays
        assertEquals(2, LiveDaoUtils.getInstance().getLiveFolderInfoListByCourseId("7").size());
        List<LiveFolderInfo> other = LiveDaoUtils.getInstance().getLiveFolderInfoListByCourseId("0");
        assertEquals(1, other.size());
        assertEquals("tf3", other.get(0).talkFunInfo.id);

        // the same CC replay saved under a second course is still found by its id
        replay(9, "直播九", 1, null, cc);
        assertEquals(cc, LiveDaoUtils.getInstance().getInfoByCCId(cc).getCcId());
    }
}
