// Stand-in for the Tencent X5 WebView (not served by any reachable registry): page navigation hook.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
