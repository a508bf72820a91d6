// Stand-in for the old Aliyun OSS SDK (not served by any reachable registry): object storage kept in
// the app's files dir, one folder per bucket (files/oss/<bucket>/<object key>).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

import java.io.File;

public class OSSService {
    private File root;

    public void setApplicationContext(Context context) {
        root = new File(context.getFilesDir(), "oss");
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(new File(root, bucketName));
    }

    public OSSData getOssData(OSSBucket bucket, String objectKey) {
        return new OSSData(bucket, objectKey);
    }
}
