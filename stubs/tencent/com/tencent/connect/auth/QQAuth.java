// Stand-in for the QQ SDK (not served by any reachable registry): holds the app's token.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    private final QQToken token;

    private QQAuth() {
        token = new QQToken();
    }

    /**
     * In this stub appId and context are ignored and the token is always empty, whereas the SDK
     * ties the token to the app id.
     */
    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return token;
    }
}
