// Stand-in for the old Aliyun OSS SDK (not served by any reachable registry): why an upload failed.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(String message) {
        super(message);
    }
}
