/*
 * Drives a listener of the shared DownloadHelper directly, with no real download. It collects
 * every HelperInfo the listener posts on the default EventBus. The Banner subscriber records
 * events in the order they arrive, so the asserts index them by the order of the four callback
 * calls.
 */
package com.GarriRa.TongKai.download;

import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.HelperInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The banner's lesson events: each names its own state, and a lesson whose segment count is not
 * known yet keeps its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    public static class Banner {
        final List<HelperInfo> infos = new ArrayList<>();

        @Subscribe
        public void on(HelperInfo info) {
            infos.add(info);
        }
    }

    @Test
    public void lessonEventsNameTheirStateAndAnUnknownSegmentCountKeepsTheProgress() {
        Banner banner = new Banner();
        EventBus.getDefault().register(banner);
        try {
            DownLoadInfo lesson = new DownLoadInfo("u", "m", "第一课", "1001", "101");
            // A one-slot array lets the lambda count how many times the listener hands the lesson
            // over.
            int[] handedOver = {0};
            // as addDownloadListener observes a cached lesson
            DownloadHelper.VideoOnDownloadListener listener = DownloadHelper.getInstance().new VideoOnDownloadListener(
                    lesson, () -> handedOver[0]++);

            listener.onStart("1001");
            // This call passes 0 where the next call passes 4, and the event it posts must still
            // report progress 0.
            listener.onDownloading("1001", 4096, 0, 3, 0, null);
            listener.onDownloading("1001", 8192, 4, 1, 0, null);
            listener.onPause("1001");

            // One event for each of the four callback calls, in call order.
            assertEquals(4, banner.infos.size());
            assertEquals("开始下载", banner.infos.get(0).getStateString());
            assertEquals("正在下载", banner.infos.get(1).getStateString());
            assertEquals(0, banner.infos.get(1).getProgress());
            assertEquals(25, banner.infos.get(2).getProgress());
            assertEquals("已暂停", banner.infos.get(3).getStateString());
            assertEquals("第一课", banner.infos.get(3).getTitle());
            // The four callbacks together must run the hand-over callback exactly once.
            assertEquals(1, handedOver[0]);
        } finally {
            // The default bus is one per process, so without this the Banner would go on
            // collecting events in later tests.
            EventBus.getDefault().unregister(banner);
        }
    }
}
