// Stand-in for the old Aliyun OSS SDK (not served by any reachable registry): hands out the one service.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
    private static final OSSService SERVICE = new OSSService();

    public static OSSService getService() {
        return SERVICE;
    }
}
