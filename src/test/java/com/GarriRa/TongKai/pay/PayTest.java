/*
 * Checks three payment paths under Robolectric. PayResult splits an Alipay answer of key={value}
 * parts joined by semicolons. AliPay.pay is run with an order string, and its callback status and
 * toast are checked. WxPay.pay is checked by swapping the static IWXAPI inside WeChatShareUtils,
 * through reflection, for one that records each request, and then reading the PayReq it built. The
 * swap is undone in a finally block.
 */
package com.GarriRa.TongKai.pay;

import android.app.Activity;
import android.os.Looper;

import com.GarriRa.TongKai.pay.ali.AliPay;
import com.GarriRa.TongKai.pay.ali.AliPayStatuResult;
import com.GarriRa.TongKai.pay.wx.WxPay;
import com.GarriRa.TongKai.rn_bridge.alipay.PayResult;
import com.ixrovia.common.CommonApplication;
import com.ixrovia.common.WeChatShareUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay (J31): Alipay's answer read by PayResult, the unpaid answer of the Alipay stand-in, and the
 * WeChat pay request.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void payResultSplitsTheAnswerIntoItsParts() {
        // The result part holds nested braces and a quoted semicolon, yet status and memo still
        // come out right; an empty memo={} yields "".
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={{\"a\":{\"b\":1};\"c\":\"x;y\"}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("", paid.getMemo());

        // Keys may come in any order.
        PayResult cancelled = new PayResult("memo={用户中途取消};resultStatus={6001}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("用户中途取消", cancelled.getMemo());

        // A null answer leaves both parts null rather than throwing.
        PayResult none = new PayResult(null);
        assertNull(none.getResultStatus());
        assertNull(none.getMemo());
    }

    @Test
    public void aliPayReportsTheUnpaidAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback may run on another thread, so the status is held atomically and a latch
        // signals its arrival.
        final AtomicInteger status = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        new AliPay(activity).pay("app_id=1&biz_content={}", new AliPayStatuResult() {
            @Override
            public void result(int resultStatus) {
                status.set(resultStatus);
                done.countDown();
            }
        });
        // await returns false after five seconds, failing the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The same status code as the cancelled answer parsed above.
        assertEquals(6001, status.get());
        // The toast is posted to the main looper; idling runs it before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wxPayReadsEachFieldFromItsOwnKey() throws Exception {
        final List<BaseReq> sent = new ArrayList<>();
        // Called first so the static wxapi field holds the class's own api before it is saved as
        // original.
        WeChatShareUtils.instance();
        // The field is static, so get and set take null as their receiver.
        Field api = WeChatShareUtils.class.getDeclaredField("wxapi");
        api.setAccessible(true);
        Object original = api.get(null);
        // This recorder reports that WeChat is not installed and keeps every request passed to
        // sendReq.
        api.set(null, new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sent.add(req);
                return false;
            }
        });
        // Each asserted field has a distinct value, so reading a field from the wrong key fails an
        // assertion.
        HashMap<String, String> order = new HashMap<>();
        order.put("appId", "wxapp");
        order.put("partnerId", "1900000109");
        order.put("prepay_id", "wx201410272009395522657a690389285100");
        order.put("nonceStr", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS");
        order.put("timeStamp", "1412000000");
        order.put("package", "Sign=WXPay");
        order.put("signType", "MD5");
        order.put("sign", "C380BEC2BFD727A4B6845133519F3AD6");
        try {
            new WxPay(CommonApplication.getAppContext()).pay(order);
        } finally {
            // Restored even if pay throws, so later tests see the original api.
            api.set(null, original);
        }

        // get(0) throws if nothing was sent, and the cast fails if the request was not a PayReq.
        PayReq req = (PayReq) sent.get(0);
        assertEquals("1900000109", req.partnerId);
        assertEquals("C380BEC2BFD727A4B6845133519F3AD6", req.sign);
        assertEquals("wx201410272009395522657a690389285100", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
    }
}
