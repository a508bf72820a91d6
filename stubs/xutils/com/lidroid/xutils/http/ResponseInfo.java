// Stand-in for xUtils 2 (not served by any reachable registry): a finished request's status and body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /**
     * Only the body; xUtils also exposes statusCode.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
