/*
 * Checks that DeleteAsy runs its listener's onStart on a worker thread and onEnd on the main
 * thread. The test stores one finished lesson row, creates its m3u8 and ts directories with one
 * file each, runs the task on the app's thread pool, waits for the background part, then runs the
 * main looper so onEnd can run. Afterwards the row and both directories must be gone.
 */
package com.GarriRa.TongKai.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.interfaces.OnDeleteListener;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.MyThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@org.robolectric.annotation.Config(application = com.ixrovia.common.CommonApplication.class) @RunWith(RobolectricTestRunner.class)
public class DeleteAsyTest {

    @Test
    public void deletesRowsAndFilesInTheBackgroundThenEndsOnTheMainThread() throws Exception {
        DownLoadInfoDaoUtils dao = DownLoadInfoDaoUtils.getInstance();
        // Lesson L1 of course C1, marked finished so that queryAllByCourseId, which lists finished
        // rows, returns it.
        DownLoadInfo info = new DownLoadInfo("http://host/1.m3u8", "m1", "第一课", "L1", "C1");
        info.isDownloadFinish = true;
        dao.insertInfo(info);
        File m3u8Dir = new File(Config.m3u8Url, "m3u8/L1");
        File tsDir = new File(Config.m3u8Url, "video/L1");
        // mkdirs is false for a directory that already exists, so both must be newly created here.
        assertTrue(m3u8Dir.mkdirs() && tsDir.mkdirs());
        new FileOutputStream(new File(m3u8Dir, "index.m3u8")).close();
        new FileOutputStream(new File(tsDir, "0.ts")).close();
        // The row now names both directories, and the assertions below expect the delete step to
        // remove them.
        dao.saveFinishUrlInfo("L1", "index.m3u8", m3u8Dir.getPath(), tsDir.getPath(), 1);

        // Each callback records whether it ran on the main looper's thread, in call order.
        final List<Boolean> onMain = new ArrayList<>();
        // The body DownLoadFolderMangerAct gives it: rows and files go in onStart, the UI in onEnd.
        new DeleteAsy(new OnDeleteListener() {
            @Override
            public void onStart() {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                for (DownLoadInfo row : dao.queryAllByCourseId("C1")) {
                    dao.deleteDownLoadInfo(row.getId());
                    AppUtil.deleteM3U8File(row);
                }
            }

            @Override
            public void onEnd() {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }).executeOnExecutor(MyThreadPool.getInstance()).get();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two entries: onStart off the main thread, then onEnd on it.
        assertEquals(2, onMain.size());
        assertFalse(onMain.get(0));
        assertTrue(onMain.get(1));
        assertNull(dao.queryInfo("L1"));
        assertFalse(m3u8Dir.exists());
        assertFalse(tsDir.exists());
    }
}
