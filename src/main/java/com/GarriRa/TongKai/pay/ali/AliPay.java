/*
 * Starts an Alipay payment on a background thread and reports the resulting status code in two
 * ways: as a toast, and as a direct callback with the code parsed to an int. The worker thread
 * posts the status to a Handler, and that Handler builds the toast from the activity given to the
 * constructor. The Handler is created when an AliPay is constructed and binds to that thread's
 * Looper, so an AliPay must be constructed on a thread that has one, normally the main thread.
 */
package com.GarriRa.TongKai.pay.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.GarriRa.TongKai.rn_bridge.alipay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class AliPay {

    private static final int SDK_PAY_FLAG = 1;
    private static final String TAG = "AlipayModule";
    Activity activity;

    public AliPay(Activity activity) {
        this.activity = activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public void pay(final String payInfo, final AliPayStatuResult resultInteface) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // PayTask.pay blocks until the Alipay flow returns, which is why this work
                    // runs off the main thread.
                    PayTask alipay = new PayTask(AliPay.this.activity);
                    String result = alipay.pay(payInfo, true);
                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = resultStatus;
                    // The message is sent before parsing, so the toast is still shown if the
                    // status is not numeric and parseInt throws into the empty catch, which skips
                    // the callback.
                    mHandler.sendMessage(msg);
                    // The callback runs on this worker thread, not the main thread.
                    resultInteface.result(Integer.parseInt(resultStatus));
                } catch (Exception e) {
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        String resultStatus = (String) msg.obj;
                        // "9000" shows a success toast and "8000" a toast saying the result is
                        // being confirmed. Any other code, including null, shows a failure toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast toast = Toast.makeText(getCurrentActivity(), "支付成功", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast toast = Toast.makeText(getCurrentActivity(), "支付结果确认中", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);

                        } else {
                            Toast toast = Toast.makeText(getCurrentActivity(), "支付失败", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);

                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.d(TAG, "error: " + e.toString());
            }
        }
    };

}
