// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. Paying needs Alipay (app or web) to take
// the user through the payment; there is none here, so the payment never happens: pay answers, in
// Alipay's result format, resultStatus 6001 (the user left without paying).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers the unpaid result (the real call blocks until the user is done, so callers run it off
     * the main thread).
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
