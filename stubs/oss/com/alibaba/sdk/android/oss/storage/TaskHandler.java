// Stand-in for the old Aliyun OSS SDK (not served by any reachable registry): cancels a running upload.
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {
    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
