/*
 * Uploads a new moment's media on a worker thread and then posts the moment to the server. For
 * video (type 1), the local file is streamed to netVideoPath, and a failed upload is handed to
 * goOnUpLoad, which keeps retrying at one-minute intervals. For photos, every non-null bitmap is
 * uploaded, and bean.manager.currentCount counts finished slots. The worker blocks until
 * currentCount reaches photoCounts, re-uploading entries left in the shared static Bimp.fBmp map.
 * Once the media are in place, postLiving builds the JSON body and posts the request onto the
 * handler's thread.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;

import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.upload.ALIUpload;
import com.sytevel.xiaoxin.upload.UpLoadCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Set;

import org.json.JSONObject;

public class PublishMomentThread implements Runnable {
    private Model_Living_new bean;
    private Handler handler;
    /**
     * Passed through unchanged as the last argument of LivingUtils.sendPost.
     */
    private int postLiving;

    public PublishMomentThread(Model_Living_new bean, Handler handler, int postLiving) {
        this.bean = bean;
        this.handler = handler;
        this.postLiving = postLiving;
    }

    @Override
    public void run() {
        try {
            // Type 1 means video; any other value takes the photo path.
            if (bean.type == 1) {//video
                // If the file is missing, FileNotFoundException is caught below, nothing is
                // uploaded and no post is sent.
                InputStream inputStream = new FileInputStream(new File(bean.manager.localVideoPath));
                ALIUpload.getInstance().asyncUpload2(inputStream,bean.manager.netVideoPath, new UpLoadCallBack() {

                    @Override
                    public void success() {
                        postLiving(bean, bean.type);
                    }

                    @Override
                    public void progress(int progress,int maxProgress) {

                    }

                    @Override
                    public void failed(String status) {
                        // The first failure hands off to goOnUpLoad, which opens a fresh stream on
                        // the same file.
                        goOnUpLoad(bean);
                    }

                    @Override
                    public void failed(String status, String path, Bitmap bitmap) {

                    }


                });
            } else {
                uploadAllPhoto(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each attempt reopens the local file. On failure, the callback sleeps one minute on whichever
     * thread delivers it and then calls this method again, so retries continue until an upload
     * succeeds.
     */
    protected void goOnUpLoad(final Model_Living_new bean2) {
        try {
            InputStream inputStream = new FileInputStream(new File(bean2.manager.localVideoPath));
            ALIUpload.getInstance().asyncUpload2(inputStream,bean2.manager.netVideoPath, new UpLoadCallBack() {

                @Override
                public void success() {
                    postLiving(bean, bean.type);
                }

                @Override
                public void progress(int progress,int maxProgress) {

                }

                @Override
                public void failed(String status) {
                    // retry after one minute
                    SystemClock.sleep(1*60*1000);
                    goOnUpLoad(bean2);
                }

                @Override
                public void failed(String status, String path, Bitmap bitmap) {

                }

            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送朋友圈
     *
     * @param bean
     * @param type
     */
    public void postLiving(final Model_Living_new bean, int type) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", bean.content);
            jsonObject.put("elder_id",
                    UserCache.getInstance(BaseApplication.applicationContext).getEldersInfo().getId());
            if (bean.type == 1) {//video
                jsonObject.put("media", "/"+bean.manager.netVideoPath);
            } else {
                jsonObject.put("media", bean.manager.netUrls);
            }
            jsonObject.put("type", bean.type);

            // The session token is passed as a query parameter.
            final String mothod = "/v1/elderliving/postLiving?token=" + UserCache.getInstance(BaseApplication.applicationContext).getToken();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    LivingUtils.getInstance().sendPost(handler, BaseApplication.applicationContext, mothod, jsonObject,
                            postLiving);
                }
            });
        } catch (Exception e) {
            ToastUtil.showToast("JSON解析失败", BaseApplication.applicationContext);
        }
    }


    /**
     * Blocks this worker until currentCount reaches photoCounts. Slots whose bitmap is null have
     * nothing to upload and count as done.
     */
    private void uploadAllPhoto(Model_Living_new bean) {
        // Example: with photoCounts 3 and slot 1 null, the loop counts slot 1 as done, and the
        // success callbacks for slots 0 and 2 bring currentCount to 3, which triggers the post.
        final int count = bean.manager.photoCounts;
        for (int i = 0; i < count; i++) {
            final Bitmap bitmap = bean.manager.bmp.get(i);
            if (bitmap != null) {
                upLoadSinglePhoto(bean, bitmap, bean.manager.urlsList.get(i));
            } else if (++bean.manager.currentCount == bean.manager.photoCounts) {
                postLiving(bean, bean.type);
            }
        }

        // retry failed photos every minute until all are uploaded
        while (bean.manager.photoCounts != bean.manager.currentCount) {
            Set<String> bpSet = Bimp.fBmp.keySet();
            if (bpSet.size() > 0) {
                SystemClock.sleep(1*60*1000);
                for (final String pa : bpSet) {
                    upLoadSinglePhoto(bean, Bimp.fBmp.get(pa), pa);
                }
            }
        }

    }


    /**
     * A success increments currentCount, drops pa from the failed map, and posts when the count
     * reaches photoCounts. Only the three-argument failure callback records anything for retry.
     */
    private void upLoadSinglePhoto(final Model_Living_new bean, final Bitmap bitmap, final String pa) {
        ALIUpload.getInstance().asyncUpload(bitmap, pa, new UpLoadCallBack() {

            @Override
            public void success() {
                bean.manager.currentCount++;
                if (Bimp.fBmp.containsKey(pa)) {
                    Bimp.fBmp.remove(pa);
                }
                if (bean.manager.photoCounts == bean.manager.currentCount) {
                    postLiving(bean, bean.type);
                }
            }

            @Override
            public void progress(int progress,int maxProgress) {

            }

            @Override
            public void failed(String status) {

            }

            @Override
            public void failed(String status, String path, Bitmap bitmap) {
                // An entry already recorded for pa is kept rather than replaced.
                if (!Bimp.fBmp.containsKey(pa)) {
                    addBitmapToFailedMap(path,bitmap);
                }
            }

        });
    }

    /**
     * Bimp.fBmp is static, so entries are shared by every instance and outlive this thread.
     */
    protected void addBitmapToFailedMap(String path,Bitmap bitmap) {
        Bimp.fBmp.put(path,bitmap);
    }
}
