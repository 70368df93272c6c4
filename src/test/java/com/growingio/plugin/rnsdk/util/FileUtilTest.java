package com.growingio.plugin.rnsdk.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The RN GrowingIO plugin's file rules: saving creates missing folders, covers or appends, and
 * copying reads a local file or a URL.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesCoversAppendsAndCopies() {
        String path = new File(folder.getRoot(), "a/b/config.json").getPath();
        FileUtil.SaveFile(path, "one");
        FileUtil.SaveFile(path, "two");
        assertEquals("two\n", FileUtil.GetFileContent(path));
        FileUtil.SaveFile(path, "+three", false, true);
        assertEquals("two+three\n", FileUtil.GetFileContent(path));

        String copy = new File(folder.getRoot(), "copy/config.json").getPath();
        assertTrue(FileUtil.copyFile(path, copy, RuntimeEnvironment.getApplication(), true));
        assertEquals("two+three\n", FileUtil.GetFileContent(copy));
        assertFalse(FileUtil.copyFile(path + ".missing", copy, RuntimeEnvironment.getApplication(), true));

        assertTrue(FileUtil.copyFile(StubServer.shared().baseUrl() + "files/lesson1.m3u8", copy,
                RuntimeEnvironment.getApplication(), true));
        assertTrue(FileUtil.GetFileContent(copy).startsWith("#EXTM3U"));
    }
}
