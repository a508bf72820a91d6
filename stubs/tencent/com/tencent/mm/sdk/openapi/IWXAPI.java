// Stand-in for the WeChat SDK (not served by any reachable registry): the API object the app talks to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);
}
