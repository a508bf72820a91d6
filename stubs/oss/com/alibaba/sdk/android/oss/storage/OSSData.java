// Stand-in for the old Aliyun OSS SDK (not served by any reachable registry): one object to upload.
// The upload copies the stream into the bucket's folder on a worker thread, reporting progress and
// then success, or failure when the stream is missing or short, the file cannot be written, or the
// task was cancelled (a cancelled upload leaves no object behind).
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSData {
    private final OSSBucket bucket;
    private final String objectKey;
    private InputStream input;
    private int length;

    public OSSData(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setInputstream(InputStream input, int length, String contentType) {
        this.input = input;
        this.length = length;
    }

    public TaskHandler uploadInBackground(final SaveCallback callback) {
        final TaskHandler task = new TaskHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(bucket.folder, objectKey);
                try {
                    if (input == null) {
                        throw new IOException("no data to upload");
                    }
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int done = 0;
                    int n;
                    try {
                        while ((n = input.read(buf)) != -1 && !task.cancelled) {
                            out.write(buf, 0, n);
                            done += n;
                            callback.onProgress(objectKey, done, length);
                        }
                    } finally {
                        out.close();
                        input.close();
                    }
                    if (task.cancelled || done < length) {
                        file.delete();
                        throw new IOException(task.cancelled ? "cancelled" : "stream ended early");
                    }
                    callback.onSuccess(objectKey);
                } catch (IOException e) {
                    callback.onFailure(objectKey, new OSSException(e.getMessage()));
                }
            }
        }).start();
        return task;
    }
}
