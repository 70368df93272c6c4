/*
 * Wraps the WeChat SDK to share a webpage link with a title, a description and an app icon
 * thumbnail, either to a chat or to the timeline. instance() lazily creates both the singleton and
 * the shared IWXAPI from the application context, so the other methods depend on it having run
 * first. Both public share methods funnel into WxShare, passing a different scene.
 */
package com.ixrovia.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WeChatShareUtils {

    private static IWXAPI wxapi;

    private static WeChatShareUtils weChatShareUtils;

    private WeChatShareUtils() {
    }

    public static WeChatShareUtils instance() {
        if (weChatShareUtils == null) {
            weChatShareUtils = new WeChatShareUtils();
            // wxapi is static and is set only here, together with the first instance, so it stays
            // null until instance() has run once.
            wxapi = WXAPIFactory.createWXAPI(CommonApplication.getAppContext(), "YOUR_WECHAT_APP_ID", true);
        }
        return weChatShareUtils;
    }

    public IWXAPI getWeApi() {
        return wxapi;
    }

    public void WXSceneSession(String title, String description, String webPageUrl) {
        WxShare(title, description, webPageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public boolean isWxAppInstall() {
        return wxapi.isWXAppInstalled();
    }

    private void WxShare(String title, String description, String webPageUrl, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        // The thumbnail is decoded from resources again on every share.
        Bitmap bmp = BitmapFactory.decodeResource(CommonApplication.getAppContext().getResources(), R.mipmap.app_share_icon);
        message.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;
        // A random UUID gives each request a distinct transaction id.
        req.transaction = UUID.randomUUID().toString();
        wxapi.sendReq(req);
    }

    public void WXSceneTimeline(String title, String description, String webPageUrl) {
        WxShare(title, description, webPageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }
}
