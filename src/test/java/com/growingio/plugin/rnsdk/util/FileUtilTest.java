/*
 * Runs FileUtil's static save, read, copy and download calls against a JUnit temporary folder and
 * StubServer, which is read through its shared instance. After saving and after downloading,
 * isOpen scans this process's descriptor table under /proc/self/fd to show that no handle was left
 * on the file. That check works only on Linux.
 */
package com.growingio.plugin.rnsdk.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The RN GrowingIO plugin's file rules: saving creates missing folders, covers or appends, and
 * copying reads a local file or a URL; reading and downloading leave no file open.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesCoversAppendsAndCopies() throws IOException {
        // Neither a nor b exists yet, so the first SaveFile has to create both folders.
        String path = new File(folder.getRoot(), "a/b/config.json").getPath();
        FileUtil.SaveFile(path, "one");
        FileUtil.SaveFile(path, "two");
        // The second save replaced "one" rather than appending to it.
        assertEquals("two\n", FileUtil.GetFileContent(path));
        assertFalse(isOpen(new File(path)));
        // Appending "+three" yields "two+three\n", not "two\n+three". So the file held "two" with
        // no line break, and the trailing "\n" comes from GetFileContent.
        FileUtil.SaveFile(path, "+three", false, true);
        assertEquals("two+three\n", FileUtil.GetFileContent(path));

        String copy = new File(folder.getRoot(), "copy/config.json").getPath();
        assertTrue(FileUtil.copyFile(path, copy, RuntimeEnvironment.getApplication(), true));
        assertEquals("two+three\n", FileUtil.GetFileContent(copy));
        // A missing source makes copyFile return false rather than throw, and the earlier copy is
        // left as it was.
        assertFalse(FileUtil.copyFile(path + ".missing", copy, RuntimeEnvironment.getApplication(), true));

        // A source that is a URL is fetched over HTTP; "#EXTM3U" is the first line of an M3U
        // playlist.
        assertTrue(FileUtil.copyFile(StubServer.shared().baseUrl() + "files/lesson1.m3u8", copy,
                RuntimeEnvironment.getApplication(), true));
        assertTrue(FileUtil.GetFileContent(copy).startsWith("#EXTM3U"));

        File saved = new File(folder.getRoot(), "lesson1.m3u8");
        assertTrue(FileUtil.downloadFile(StubServer.shared().baseUrl() + "files/lesson1.m3u8", saved.getPath()));
        assertFalse(isOpen(saved));
        assertTrue(FileUtil.GetFileContent(saved.getPath()).startsWith("#EXTM3U"));
    }

    /** Whether this process still holds a descriptor on the file (Linux: /proc/self/fd). */
    private static boolean isOpen(File file) throws IOException {
        // Each entry in /proc/self/fd is a symbolic link to whatever that descriptor has open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // The link target is a resolved absolute path, so it is compared with the file's
                // canonical path rather than its given path.
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) {
                    return true;
                }
            } catch (IOException gone) {
                // the descriptor closed while listing
            }
        }
        return false;
    }
}
