/*
 * Opens the share dialogs, the speed list and score tip popups, StarView and the no-network dialog
 * on bare Robolectric activities. Each test clicks their views and checks that they close, which
 * toasts and listener calls follow, and what request reaches the WeChat API. For the app's share
 * dialog, the static WeChat API in WeChatShareUtils is replaced by reflection with a recorder and
 * restored in a finally block. Dialogs are read back with ShadowDialog.getLatestDialog, so each
 * read must come straight after its show call.
 */
package com.ixrovia.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GarriRa.TongKai.interfaces.OnDialogListener;
import com.GarriRa.TongKai.util.DialogManger;
import com.ixrovia.common.interf.OnPopListener;
import com.ixrovia.common.interf.OnScoreListener;
import com.ixrovia.common.view.StarView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share (J32) through the share dialogs and the WeChat helper, and the common components (J33)
 * PopUtils and StarView, as a screen uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndComponentsTest {

    @Test
    public void shareDialogsHandTheLinkToWeChat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // WeChat is not installed: the common dialog closes and says so.
        CommonDialog.getInstance().showShareDialog(activity, "课程", "简介", "https://example.org/c/1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.shareToWeChat).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("微信未安装，不能分享", ShadowToast.getTextOfLatestToast());

        // The app's dialog sends the request to WeChat as it is.
        final List<BaseReq> sent = new ArrayList<>();
        // Calling instance() first sets WeChatShareUtils up, so the field value saved below is the
        // one it uses after setup.
        WeChatShareUtils.instance();
        Field api = WeChatShareUtils.class.getDeclaredField("wxapi");
        api.setAccessible(true);
        // get(null) works because wxapi is static.
        Object original = api.get(null);
        // The recorder says WeChat is missing, yet a request is still captured, so the app dialog
        // sends without checking installation.
        api.set(null, new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sent.add(req);
                // Returning false from sendReq does not keep the dialog open, as the assertion
                // after the click shows.
                return false;
            }
        });
        try {
            DialogManger.getInstance().showShareDialog(activity, "课程", "简介", "https://example.org/c/1");
            Dialog appDialog = ShadowDialog.getLatestDialog();
            appDialog.findViewById(R.id.shareToCircle).performClick();
            assertFalse(appDialog.isShowing());
        } finally {
            // Restoring in finally keeps the real API for later tests even if a click or assertion
            // throws.
            api.set(null, original);
        }
        // The cast fails if the first request is not a SendMessageToWX.Req.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The shareToCircle button maps to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("课程", req.message.title);
        assertEquals("简介", req.message.description);
        assertEquals("https://example.org/c/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The message must carry a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void speedListAndScoreTipReportThePick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // Idling lays out the anchor before popups are anchored to it.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> calls = new ArrayList<>();

        PopUtils.getInstance().showListSpeedPop(activity, anchor, new OnPopListener() {
            @Override
            public void dismiss() {
                calls.add("dismiss");
            }

            @Override
            public void onItemClick(String selectTime, float selectNum) {
                calls.add(selectTime + "=" + selectNum);
            }
        });
        ListPopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // The speed list has five entries, and position 3 is "1.5X" with the value 1.5.
        assertEquals(5, speeds.getListView().getAdapter().getCount());
        // A null view with position 3 and id 3 is enough to reach the list's item listener.
        speeds.getListView().performItemClick(null, 3, 3);
        // The order matters: dismiss is reported before onItemClick.
        assertEquals("[dismiss, 1.5X=1.5]", calls.toString());

        // showScoreTipPop returns its PopupWindow, so the test reads it directly instead of from
        // the shadow.
        PopupWindow tip = PopUtils.getInstance().showScoreTipPop(activity, anchor, new OnScoreListener() {
            @Override
            public void show() {
                calls.add("score");
            }
        });
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.tvOpen).performClick();
        assertFalse(tip.isShowing());
        // Only the last entry is checked because the list still holds the speed-list calls.
        assertEquals("score", calls.get(calls.size() - 1));
    }

    @Test
    public void starViewSelectsUpToTheTappedStar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarView starView = new StarView(activity);
        final int[] clicks = {0};
        starView.setListener(new StarView.OnClickItemListener() {
            @Override
            public void onClick() {
                clicks[0]++;
            }
        });
        LinearLayout stars = starView.findViewById(R.id.llView);
        TextView tip = starView.findViewById(R.id.tvTip);

        // Tapping child 2, the third star, selects every star up to and including it, so the count
        // is 3.
        stars.getChildAt(2).performClick();
        assertEquals(3, starView.findSelectCount());
        assertEquals("一般，还需要改善", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(1, clicks[0]);
        // getCreatedFromResId shows which mipmap each star was drawn from: the tapped star is
        // selected and the next one is not.
        assertEquals(R.mipmap.star_select, shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.star_normal, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());

        // clear resets the count to 0 and hides the tip.
        starView.clear();
        assertEquals(0, starView.findSelectCount());
        assertEquals(View.GONE, tip.getVisibility());

        // A count of 5 selects every star and shows the top tip.
        starView.setSelectNum(5);
        assertEquals(5, starView.findSelectCount());
        assertEquals("非常满意，无可挑剔", tip.getText().toString());
        // After setSelectNum the stars stop taking taps; only the first is checked.
        assertFalse(stars.getChildAt(0).isEnabled());
    }

    @Test
    public void noNetDialogTellsWhichButtonClosedIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> pressed = new ArrayList<>();
        OnDialogListener listener = new OnDialogListener() {
            @Override
            public void left() {
                pressed.add("left");
            }

            @Override
            public void right() {
                pressed.add("right");
            }
        };
        // The no-network dialog's views use com.GarriRa.TongKai.R ids, not this module's R.
        DialogManger.getInstance().noNetDialog(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tvSet reports left and closes the dialog, so a second dialog is opened to test tvSure,
        // which reports right.
        dialog.findViewById(com.GarriRa.TongKai.R.id.tvSet).performClick();
        assertFalse(dialog.isShowing());
        DialogManger.getInstance().noNetDialog(activity, listener);
        ShadowDialog.getLatestDialog().findViewById(com.GarriRa.TongKai.R.id.tvSure).performClick();
        assertEquals("[left, right]", pressed.toString());
    }
}
