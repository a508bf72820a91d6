// Stand-in for the QQ SDK (not served by any reachable registry): why a QQ call failed.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    /**
     * In this stub an error takes only a message, whereas the SDK's UiError also carries errorCode
     * and errorDetail.
     */
    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
