/*
 * Checks two BaseActivity helpers on a set-up OPPOPushActivity. A toast called from another thread
 * is queued on the main looper rather than shown at once, and showLoadingDialog shows a dialog
 * with the given tip, which dismissLoadingDialog then hides.
 */
package com.GarriRa.TongKai.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.push.OPPOPushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@org.robolectric.annotation.Config(application = com.ixrovia.common.CommonApplication.class) @RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void toastFromABackgroundThreadShowsOnTheMainThreadAndTheLoadingDialogOpensAndCloses()
            throws Exception {
        final BaseActivity activity = Robolectric.buildActivity(OPPOPushActivity.class).setup().get();

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.toast("正在解压，请等解压完成，再删除");
            }
        });
        worker.start();
        // join makes sure toast has returned before the first check, so the null proves the toast
        // was only queued.
        worker.join();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Running the main looper's queued tasks is what shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在解压，请等解压完成，再删除", ShadowToast.getTextOfLatestToast());

        activity.showLoadingDialog("删除中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The tip text is read back from the dialog's tipTextView.
        assertEquals("删除中", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        activity.dismissLoadingDialog();
        assertFalse(dialog.isShowing());
    }
}
