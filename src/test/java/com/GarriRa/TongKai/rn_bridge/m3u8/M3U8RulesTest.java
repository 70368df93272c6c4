/*
 * Tests the playlist parser, the retry and pause rules of a lesson download, and the start-up
 * check. They run under Robolectric, with the shared stub server's base URL and a folder in the
 * app's files dir. The parse tests call MUtils.parseIndex directly and read its result map and the
 * playlist it saves to disk. The download tests start a lesson through M3U8Host's module with a
 * JSON string, then poll the stored row through row and waitFor. The start-up test seeds rows with
 * lesson, deletes some of their files, runs M3U8FileCheckASync to its end and compares the rows.
 */
package com.GarriRa.TongKai.rn_bridge.m3u8;

import com.GarriRa.TongKai.async.M3U8FileCheckASync;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.M3U8;
import com.GarriRa.TongKai.entity.M3U8Ts;
import com.GarriRa.TongKai.util.MUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovia.common.CommonApplication;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.TableStatements;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.GarriRa.TongKai.rn_bridge.m3u8.M3U8Host.js;
import static com.GarriRa.TongKai.rn_bridge.m3u8.M3U8Host.row;
import static com.GarriRa.TongKai.rn_bridge.m3u8.M3U8Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of playlist parsing (MUtils), of when a lesson counts as finished, and of the start-up
 * check that rolls back finished lessons whose files are gone (M3U8FileCheckASync).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class M3U8RulesTest {

    /**
     * The stub server's base URL; it ends in "/", because paths such as "files/..." are appended
     * to it directly.
     */
    private String base;
    /**
     * Parent folder for the playlists and segments of every test, inside the app's files dir.
     */
    private File root;

    @Before
    public void setUp() {
        base = StubServer.shared().baseUrl();
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "m3u8rules");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so that download work one test leaves behind is settled before
        // the next test begins.
        M3U8Host.stopAllAndSettle();
    }

    @Test
    public void parseFollowsTheVariantKeepsRealSegmentNamesAndSavesALocalPlaylist() throws Exception {
        File m3u8Dir = new File(root, "m3u8");
        File tsDir = new File(root, "video");
        // The lesson's playlist folder must exist before parseIndex saves the local copy of the
        // playlist into it.
        new File(m3u8Dir, "L1").mkdirs();

        // The URL is a master playlist. The map's "name" and "bean" come from the variant it
        // points to, not from the master.
        Map<String, Object> map = MUtils.parseIndex(base + "files/m3u8-master.m3u8", "L1", m3u8Dir.getPath(), tsDir.getPath());

        assertEquals("lesson1.m3u8", map.get("name"));
        M3U8 m3u8 = (M3U8) map.get("bean");
        // The base path is the variant's folder URL, against which relative segment names are
        // resolved.
        assertEquals(base + "files/", m3u8.getBasepath());
        List<M3U8Ts> ts = m3u8.getTsList();
        assertEquals(3, ts.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("lesson1-" + i + ".ts", ts.get(i).getFile());
            // Segment indices are 1-based: the file lesson1-0.ts carries index 1.
            assertEquals(i + 1, ts.get(i).getIndex());
        }
        List<String> saved = Files.readAllLines(new File(m3u8Dir, "L1/lesson1.m3u8").toPath(), StandardCharsets.UTF_8);
        assertEquals(Arrays.asList("#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:10", "#EXT-X-MEDIA-SEQUENCE:0",
                "#EXTINF:10.0,", "file://" + tsDir + "/L1/lesson1-0.ts",
                "#EXTINF:10.0,", "file://" + tsDir + "/L1/lesson1-1.ts",
                "#EXTINF:10.0,", "file://" + tsDir + "/L1/lesson1-2.ts",
                "#EXT-X-ENDLIST"), saved);

        // A playlist the server does not have yields null, not an exception.
        assertNull(MUtils.parseIndex(base + "files/no-such.m3u8", "L1", m3u8Dir.getPath(), tsDir.getPath()));
    }

    @Test
    public void parseTakesSegmentTitlesBlankLinesAndAVariantGivenAsAnAbsoluteUrl() throws Exception {
        // Port 0 picks a free port. The real port is read back so that the master can name its
        // variant by an absolute URL on this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String own = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The master gives the variant as a full URL. Every other path gets a playlist with
            // titles after the EXTINF comma and a blank line before the end tag.
            byte[] body = ("/master.m3u8".equals(path) ? "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n" + own + "v/titled.m3u8\n"
                    : "#EXTM3U\n#EXTINF:10.0,第一段\nlesson1-0.ts\n#EXTINF:4.5,第二段\nlesson1-1.ts\n\n#EXT-X-ENDLIST\n")
                    .getBytes(StandardCharsets.UTF_8);
            // Paths other than the two playlists are answered 404, though the same body is still
            // written.
            exchange.sendResponseHeaders("/master.m3u8".equals(path) || "/v/titled.m3u8".equals(path) ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            File m3u8Dir = new File(root, "m3u8");
            new File(m3u8Dir, "L2").mkdirs();
            Map<String, Object> map = MUtils.parseIndex(own + "master.m3u8", "L2", m3u8Dir.getPath(), new File(root, "video").getPath());
            assertEquals("titled.m3u8", map.get("name"));
            M3U8 m3u8 = (M3U8) map.get("bean");
            // With an absolute variant URL, the base path becomes that URL's folder, own + "v/",
            // rather than the master's folder.
            assertEquals(own + "v/", m3u8.getBasepath());
            // Two segments: the titles do not break the parse, and the blank line adds no segment.
            assertEquals(2, m3u8.getTsList().size());
            assertEquals("lesson1-1.ts", m3u8.getTsList().get(1).getFile());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aLessonWithASegmentMissingStaysUnfinishedAfterItsOneRetry() throws Exception {
        // Collects lesson ids from finish events. The lesson must post none.
        M3U8Host.LessonEvents events = new M3U8Host.LessonEvents();
        EventBus.getDefault().register(events);
        M3U8DownloadTask task = M3U8DownloadTask.getInstance();
        try {
            M3U8Host.module(RuntimeEnvironment.getApplication()).download(js(
                    "{\"url\":\"" + base + "files/m3u8-broken.m3u8\",\"courseId\":101,\"lessonId\":\"1009\","
                            + "\"mediaId\":\"m1009\",\"title\":\"缺一段\"}"));
            // tsNumber becomes 3 once the playlist is parsed, which marks that the download has
            // started.
            waitFor("the lesson to start", () -> row("1009").tsNumber == 3);
            // The singleton task has given up when it is no longer running and holds no lesson.
            waitFor("the task to give up", () -> !task.isRunning() && task.getInfo() == null);
        } finally {
            // Unregistered in finally, so the subscriber never leaks into later tests.
            EventBus.getDefault().unregister(events);
        }
        DownLoadInfo row = row("1009");
        assertFalse(row.isDownloadFinish);
        // Only the two segments that exist are stored. The missing one keeps the lesson unfinished
        // after its retry.
        assertEquals(2, row.getTsIndexList().size());
        assertTrue(new File(row.videoTsLocalDirUrl, "lesson1-1.ts").exists());
        assertFalse(new File(row.videoTsLocalDirUrl, "lesson1-gone.ts").exists());
        // No lesson-finished event was posted for the incomplete lesson.
        assertTrue(events.lessonIds.isEmpty());
    }

    @Test
    public void aPauseWhileSegmentWritesWaitKeepsTheFileOfEveryStoredIndex() throws Exception {
        M3U8DownloadTask task = M3U8DownloadTask.getInstance();
        M3U8Host.module(RuntimeEnvironment.getApplication()).download(js(
                "{\"url\":\"" + base + "files/lesson1.m3u8\",\"courseId\":101,\"lessonId\":\"1008\","
                        + "\"mediaId\":\"m1008\",\"title\":\"暂停\"}"));
        // Waits until the playlists are fetched, so that the row and its segment list exist before
        // the update statement is locked.
        M3U8Host.awaitPlaylistFetches();
        // The main thread holds the rows' update statement, so the first two segments' workers
        // wait for their writes when the pause interrupts them.
        Method statements = AbstractDao.class.getDeclaredMethod("getStatements");
        statements.setAccessible(true);
        Object update = ((TableStatements) statements.invoke(DownLoadInfoDaoUtils.getInstance().getDaoManager()
                .getDaoSession().getDownLoadInfoDao())).getUpdateStatement();
        synchronized (update) {
            File dir = new File(com.GarriRa.TongKai.config.Config.m3u8Url, "video/1008");
            waitFor("two whole segments", () -> new File(dir, "lesson1-0.ts").length() == 18800
                    && new File(dir, "lesson1-1.ts").length() == 18800);
            // The pause lands while both segment writes are blocked on the statement. The 200 ms
            // sleep gives the interrupt time to reach the workers before the lock is released.
            task.onPause(task.getInfo());
            Thread.sleep(200);
        }
        M3U8Host.stopAllAndSettle();
        // Once the lock is released, both blocked writes must still be stored.
        waitFor("both writes", () -> row("1008").getTsIndexList().size() == 2);
        for (int index : row("1008").getTsIndexList()) {
            // Index i maps to file lesson1-(i-1).ts; for example, index 2 is lesson1-1.ts. Every
            // stored index must therefore have its file.
            assertTrue("segment " + index, new File(row("1008").videoTsLocalDirUrl, "lesson1-" + (index - 1) + ".ts").exists());
        }
    }

    @Test
    public void startUpCheckRollsBackEveryFinishedLessonWhoseFilesAreGone() throws Exception {
        DownLoadInfoDaoUtils utils = DownLoadInfoDaoUtils.getInstance();
        // An unfinished lesson, which the check must leave unfinished.
        utils.insertInfo(lesson("2001", false, 3, "[1]", 100));
        // A finished lesson with 4 segments and length 400. Segments s1 and s3 are deleted below,
        // so the check should keep [2, 4] and a length of 200.
        DownLoadInfo partly = lesson("2002", true, 4, "[1,2,3,4]", 400);
        utils.insertInfo(partly);
        // A finished lesson whose local playlist is deleted. The check should remove its row and
        // its segment folder.
        DownLoadInfo noPlaylist = lesson("2003", true, 4, "[1,2,3,4]", 400);
        utils.insertInfo(noPlaylist);
        // A finished lesson with all its files on disk, which must stay finished with all 4
        // indices.
        DownLoadInfo whole = lesson("2004", true, 4, "[1,2,3,4]", 400);
        utils.insertInfo(whole);
        new File(partly.videoTsLocalDirUrl, "s1.ts").delete();
        new File(partly.videoTsLocalDirUrl, "s3.ts").delete();
        new File(noPlaylist.m3u8LocalDirUrl, noPlaylist.m3u8FileName).delete();

        // get blocks until the background check has finished, and fails the test if it takes more
        // than 10 seconds.
        new M3U8FileCheckASync().execute().get(10, TimeUnit.SECONDS);

        DownLoadInfo rolledBack = row("2002");
        assertFalse(rolledBack.isDownloadFinish);
        assertEquals(Arrays.asList(2, 4), rolledBack.getTsIndexList());
        assertEquals(200, rolledBack.curDownloadLength);
        assertNull(row("2003"));
        assertFalse(new File(noPlaylist.videoTsLocalDirUrl).exists());
        assertTrue(row("2004").isDownloadFinish);
        assertEquals(4, row("2004").getTsIndexList().size());
        // The check never marks an unfinished lesson as finished.
        assertFalse(row("2001").isDownloadFinish);
    }

    /**
     * A lesson row with its local playlist of tsNumber segments, every segment file on disk.
     */
    private DownLoadInfo lesson(String lessonId, boolean finished, int tsNumber, String indices, long length) throws Exception {
        DownLoadInfo info = new DownLoadInfo(base + "files/lesson1.m3u8", "m" + lessonId, "课时" + lessonId, lessonId, "101");
        info.isDownloadFinish = finished;
        info.tsNumber = tsNumber;
        info.tsIndexList2StrCache = indices;
        info.curDownloadLength = length;
        info.m3u8FileName = "lesson1.m3u8";
        File m3u8Dir = new File(root, "m3u8/" + lessonId);
        File tsDir = new File(root, "video/" + lessonId);
        m3u8Dir.mkdirs();
        tsDir.mkdirs();
        info.m3u8LocalDirUrl = m3u8Dir.getPath();
        info.videoTsLocalDirUrl = tsDir.getPath();
        // CRLF line endings and Chinese segment titles make the seeded playlist differ in form
        // from the one parseIndex writes.
        StringBuilder playlist = new StringBuilder("#EXTM3U\r\n");
        for (int i = 1; i <= tsNumber; i++) {
            File segment = new File(tsDir, "s" + i + ".ts");
            // Each segment is a single byte. Only its presence matters to the check.
            Files.write(segment.toPath(), new byte[]{1});
            playlist.append("#EXTINF:10.0,第" + i + "段\r\n").append("file://").append(segment.getPath()).append("\r\n");
        }
        playlist.append("#EXT-X-ENDLIST\r\n");
        // Written to m3u8LocalDirUrl/m3u8FileName, the path that the row stores and that the test
        // deletes for lesson 2003.
        Files.write(new File(m3u8Dir, info.m3u8FileName).toPath(), playlist.toString().getBytes(StandardCharsets.UTF_8));
        return info;
    }
}
