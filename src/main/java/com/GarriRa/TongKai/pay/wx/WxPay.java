/*
 * Builds a WeChat Pay request from a map of order fields and sends it through the WeChat API held
 * by WeChatShareUtils. The app id comes from the fixed appId field, not from the map.
 */
package com.GarriRa.TongKai.pay.wx;

import android.content.Context;

import com.ixrovia.common.WeChatShareUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

public class WxPay{

    private String appId = "YOUR_WECHAT_APP_ID";
    Context context;

    public WxPay(Context context){
        this.context =context;
    }

    /**
     * The keys must match exactly and mix naming styles, for example "prepay_id" and "package"
     * next to camelCase keys. A missing key leaves its field null.
     */
    public void pay(HashMap<String ,String> resultBean){
        PayReq payReq =  new PayReq();
        payReq.partnerId = resultBean.get("partnerId");
        payReq.prepayId = resultBean.get("prepay_id");
        payReq.nonceStr = resultBean.get("nonceStr");
        payReq.timeStamp = resultBean.get("timeStamp");
        payReq.sign = resultBean.get("sign");
        payReq.packageValue = resultBean.get("package");
        payReq.appId = appId;
        IWXAPI api = WeChatShareUtils.instance().getWeApi();
        api.sendReq(payReq);
    }
}
