package com.GarriRa.TongKai.push;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.GarriRa.TongKai.MainActivity;
import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.config.Constant;
import com.google.gson.Gson;
import com.vivo.push.PushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push entries (J29, and vivo's part of J1): vivo's registration broadcast fills Config, a
 * tapped vivo notification and OPPO's notification screen open MainActivity through a garrira://
 * link carrying the message's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class PushEntryTest {

    @Test
    public void vivoRegistrationAndClickReachTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        PushClient.getInstance(app).turnOnPush(null);
        // The registration result is delivered on the main looper, so Config is read only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushClient.getInstance(app).getRegId(), Config.PushTag);
        assertEquals(Constant.VIVO, Config.ReceiveType);

        Bundle params = new Bundle();
        params.putString("action", "course");
        params.putString("id", "101");
        // setPackage limits the broadcast to this app's receivers; method, content and params
        // shape it as a clicked notification.
        app.sendBroadcast(new Intent(PushClient.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("method", "onNotificationMessageClicked")
                .putExtra("content", "新课程上线")
                .putExtra("params", params));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is started right after the click; the start is scheduled for later.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // idleFor moves the looper's clock forward three seconds and runs the tasks due by then,
        // which must include the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertOpensMainActivityWith(shadowOf(app).getNextStartedActivity(), "course", "101");
    }

    @Test
    public void oppoScreenForwardsItsExtrasAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OPPOPushActivity.class)
                .putExtra("action", "live")
                .putExtra("id", "201");
        ActivityController<OPPOPushActivity> controller = Robolectric.buildActivity(OPPOPushActivity.class, intent).setup();
        // The screen finishes during setup itself, without user action.
        assertTrue(controller.get().isFinishing());
        // Read from the activity's shadow, since this start comes from the screen rather than the
        // application.
        assertOpensMainActivityWith(shadowOf(controller.get()).getNextStartedActivity(), "live", "201");
    }

    @SuppressWarnings("unchecked")
    private static void assertOpensMainActivityWith(Intent link, String action, String id) {
        Uri data = link.getData();
        assertEquals("garrira", data.getScheme());
        // Everything after the scheme prefix must be JSON; Gson's raw Map turns JSON numbers into
        // Double, so the string comparisons below pass only if id travels as a JSON string.
        Map<String, String> json = new Gson().fromJson(data.toString().substring("garrira://".length()), Map.class);
        assertEquals(action, json.get("action"));
        assertEquals(id, json.get("id"));
        // Resolution uses the manifest's intent filters, proving the link reaches MainActivity.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), screen.activityInfo.name);
    }
}
