// Stand-in for xUtils 2 (not served by any reachable registry): the failure passed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int statusCode, String msg) {
        super(statusCode + " " + msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
