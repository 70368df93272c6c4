/*
 * Checks that IntentUtils starts the right activities when called with the Application context
 * rather than an Activity. Each test calls the helper and then reads the launched intent from
 * Robolectric's shadow with getNextStartedActivity.
 */
package com.GarriRa.TongKai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.GarriRa.TongKai.MainActivity;
import com.GarriRa.TongKai.download.pdf.PdfLookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@org.robolectric.annotation.Config(application = com.ixrovia.common.CommonApplication.class) @RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    @Test
    public void goRNOpensTheJsonLinkInMainActivity() {
        // The way the push entries and the login page call it: with a non-Activity context.
        Application app = RuntimeEnvironment.getApplication();
        String json = "{\"action\":\"login\",\"params\":{\"loginType\":2}}";

        IntentUtils.goRN(app, json);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("garrira://" + json, started.getDataString());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Resolving the implicit VIEW intent through the manifest proves that the garrira scheme
        // reaches MainActivity.
        ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
    }

    @Test
    public void getPdfFileIntentStartsThePdfViewerAtTheSavedPage() {
        Application app = RuntimeEnvironment.getApplication();

        // Despite its name, getPdfFileIntent starts the viewer itself; the test reads the launched
        // intent rather than a return value.
        IntentUtils.getPdfFileIntent(app, "/sdcard/GarriRaCourseWare/1.pdf");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfLookActivity.class.getName(), started.getComponent().getClassName());
        // The file path travels in the "Path" extra.
        assertEquals("/sdcard/GarriRaCourseWare/1.pdf", started.getStringExtra("Path"));
        // page 0 makes PdfLookActivity resume at the page saved for this file.
        assertEquals(0, started.getIntExtra("page", -1));
    }
}
