// Stand-in for the QQ SDK (not served by any reachable registry): the app's QQ identity.
package com.tencent.connect.auth;

/**
 * This stub's token holds no app id, open id or access token, unlike the SDK's.
 */
public class QQToken {
    QQToken() {
    }
}
