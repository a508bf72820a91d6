// Stand-in for xUtils 2 (not served by any reachable registry): real HTTP over HttpURLConnection on a
// worker thread, with every callback delivered on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Responses are never cached here, so there is nothing to expire. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * In this stub neither send nor download returns a handle, so a request cannot be cancelled,
     * whereas xUtils returns an HttpHandler.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        start(callBack, new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, method.name());
                    // In this stub the upload body is written with no onLoading progress, whereas
                    // xUtils can report upload progress with isUploading set to true.
                    if (params != null && params.getBodyEntity() != null) {
                        conn.setDoOutput(true);
                        if (params.getContentType() != null) {
                            conn.setRequestProperty("Content-Type", params.getContentType());
                        }
                        OutputStream out = conn.getOutputStream();
                        params.getBodyEntity().writeTo(out);
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    if (status >= 300) {
                        fail(callBack, new HttpException(status, conn.getResponseMessage()));
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), body, -1, null);
                    succeed(callBack, new ResponseInfo<String>(body.toString("UTF-8")));
                } catch (IOException e) {
                    fail(callBack, new HttpException(e));
                }
            }
        });
    }

    /** Writes the body of url to target; autoResume and autoRename are accepted but every download starts afresh. */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        start(callBack, new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, "GET");
                    int status = conn.getResponseCode();
                    if (status >= 300) {
                        fail(callBack, new HttpException(status, conn.getResponseMessage()));
                        return;
                    }
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    copy(conn.getInputStream(), out, conn.getContentLength(), callBack);
                    out.close();
                    succeed(callBack, new ResponseInfo<File>(file));
                } catch (IOException e) {
                    fail(callBack, new HttpException(e));
                }
            }
        });
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out, final long total,
                             final RequestCallBack<?> progress) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            if (progress != null) {
                final long current = done;
                // In this stub a progress update is posted after every 8192-byte read, whereas
                // xUtils throttles onLoading calls to the callback's rate.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.onLoading(total, current, false);
                    }
                });
            }
        }
        in.close();
    }

    private static void start(final RequestCallBack<?> callBack, final Runnable work) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
                // In this stub each request runs on a new thread, whereas xUtils queues requests
                // on a shared thread pool.
                new Thread(work).start();
            }
        });
    }

    private static <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
