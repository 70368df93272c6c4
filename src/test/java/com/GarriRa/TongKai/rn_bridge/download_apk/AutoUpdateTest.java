/*
 * Runs AutoUpdate under CommonApplication, with external storage mounted and a MainActivity as
 * host, against files served by StubServer. One test downloads a real APK. With the install
 * permission it checks that the file saved under download/ matches the served bytes and that an
 * ACTION_VIEW through FileProvider starts. Without the permission, the unknown-sources settings
 * start for result with code 1001, and a later RESULT_OK installs the file at Config.apkPath. The
 * other test requests a missing file and expects the dialog closed and a failure toast. It also
 * checks getSecondPng. waitForStart idles the main looper while polling, because the download runs
 * off the main thread.
 */
package com.GarriRa.TongKai.rn_bridge.download_apk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.GarriRa.TongKai.MainActivity;
import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.config.Config;
import com.ixrovia.common.CommonApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update download (J30) as a screen starts it: AutoUpdate(activity, url) fetches the APK from
 * the stub server with the progress dialog, then hands it to the installer (or, without the
 * install permission on O+, to its settings); a failed download closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = CommonApplication.class)
public class AutoUpdateTest {

    private String base;
    private Activity activity;

    @Before
    public void setUp() {
        // Paths below are appended to this directly.
        base = StubServer.shared().baseUrl();
        // Mounted so the download can write to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void downloadedApkGoesToTheInstallerOrItsPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = base + "files/app-update.apk";
        // Read from the working directory so the saved file can be compared byte for byte.
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/files/app-update.apk"));

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        AutoUpdate update = new AutoUpdate(activity, url);
        // The progress dialog is shown synchronously, so it is the latest dialog right away.
        update.updateTipsByOther(url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownLoadProgressDialog);
        assertTrue(dialog.isShowing());
        // The first progress message reads the count when the looper turns: turn it once all is read.
        Field downSize = AutoUpdate.class.getDeclaredField("downSize");
        downSize.setAccessible(true);
        // Polls the private byte count for up to 500 rounds of 20 ms, about ten seconds, until it
        // reaches the served length.
        for (int i = 0; i < 500 && downSize.getInt(update) < served.length; i++) {
            Thread.sleep(20);
        }
        // Idling inside waitForStart lets the queued progress messages and the install start run.
        Intent install = waitForStart(false);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.GarriRa.TongKai.fileprovider", install.getData().getAuthority());
        // The installer can read the content URI only with this grant.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "download").listFiles();
        // Exactly one file must be in the download directory, named app-update and ending in .apk.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("app-update") && saved[0].getName().endsWith(".apk"));
        assertArrayEquals(served, Files.readAllBytes(saved[0].toPath()));
        assertEquals(FileProvider.getUriForFile(app, "com.GarriRa.TongKai.fileprovider", saved[0]), install.getData());
        // The last progress message shows 100%, and the dialog is dismissed once the install
        // starts.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.download_progress_percent)).getText().toString());
        assertFalse(dialog.isShowing());

        // The install above was logged as a start for result too (code -1): drop it before waiting.
        shadowOf(activity).clearNextStartedActivities();
        // The second run lacks the permission, so the settings screen must be started for result
        // instead.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        new AutoUpdate(activity, url).updateTipsByOther(url);
        Intent settings = waitForStart(true);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.GarriRa.TongKai", settings.getDataString());
        // The file saved by this run sits at Config.apkPath and holds the served bytes.
        assertArrayEquals(served, Files.readAllBytes(new File(Config.apkPath).toPath()));
        // Back from the settings with the permission granted, the host screen installs it.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // receiveResult delivers RESULT_OK for the settings intent to the host's activity-result
        // handling.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(FileProvider.getUriForFile(app, "com.GarriRa.TongKai.fileprovider", new File(Config.apkPath)),
                waitForStart(false).getData());
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        String url = base + "files/no-such-update.apk";
        new AutoUpdate(activity, url).updateTipsByOther(url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Up to about ten seconds of idling and 20 ms sleeps, until the dialog is dismissed.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(dialog.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

        // getSecondPng answers with text read from the URL ("#EXTM3U" for this playlist) and with
        // "" when the request fails.
        assertEquals("#EXTM3U", AutoUpdate.getSecondPng(base + "files/lesson1.m3u8"));
        assertEquals("", AutoUpdate.getSecondPng(url));
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms each round. A start for
     * result must carry request code 1001. When nothing starts, assertNotNull(null) fails with
     * "nothing started", so the final return is never reached.
     */
    private Intent waitForStart(boolean forResult) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (forResult) {
                // Each read removes the entry it returns, so one start is never returned twice.
                ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
                if (started != null) {
                    assertEquals(1001, started.requestCode);
                    return started.intent;
                }
            } else {
                Intent started = shadow.getNextStartedActivity();
                if (started != null) {
                    return started;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull("nothing started", null);
        return null;
    }
}
