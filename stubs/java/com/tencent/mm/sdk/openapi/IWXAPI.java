// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    /**
     * Hands the request to WeChat; false when it could not be sent.
     */
    boolean sendReq(BaseReq req);
}
