/*
 * Uploads media to Alibaba OSS in the background through one shared instance that is created on
 * first use. Images are JPEG-compressed toward 40 KB and sent to the image bucket, while streams
 * go to the video bucket. Each call reads the service and bucket from static fields of
 * BaseApplication, so those must be set before any upload. Each call also overwrites the shared
 * fields of the instance. The image and MP4 methods pass progress, success and failure to an
 * optional UpLoadCallBack and return the TaskHandler; the AMR method only logs.
 */
package com.sytevel.xiaoxin.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.sytevel.xiaoxin.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ALIUpload {
	String TAG = "ali_pic";
	private ByteArrayOutputStream baos;
	private OSSBucket bucket;
	private OSSService ossService;
	private static ALIUpload ali;
	private OSSBucket bucketvideo;

	public static ALIUpload getInstance() {

		if (ali == null) {
			ali = new ALIUpload();
		}

		return ali;

	}

	public TaskHandler asyncUpload(final Bitmap b, final String path,
			final UpLoadCallBack callBack) {

		ossService = BaseApplication.ossService;
		bucket = BaseApplication.bucketName;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;

			baos = new ByteArrayOutputStream();
			// The loop below then retries at quality 100, 90, ... down to 0 until bytes/1024 is at
			// most 40 (integer division): 41,983 bytes gives 40 and stops, 41,984 gives 41 and
			// goes on. If even quality 0 stays above that, the last attempt is what is uploaded.
			b.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			int per = 100;
			while (baos.toByteArray().length / 1024 > 40 && per >= 0) { // 循环判断如果压缩后图片是否大于40Kb,大于继续压缩
				baos.reset(); // 重置baos即清空baos
				b.compress(Bitmap.CompressFormat.JPEG, per, baos); // 压缩，把压缩后的数据存放到baos中
				per -= 10; // 每次都减少10

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] dataToUpload = baos.toByteArray();
		InputStream is = new ByteArrayInputStream(dataToUpload);

		OSSData data = ossService.getOssData(bucket, path);
		data.setInputstream(is, dataToUpload.length, "image/jpeg");
		// Returns at once; the callbacks run later as the SDK reports progress, completion or
		// failure.
		TaskHandler task = data.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				if (callBack != null) {
					callBack.success();

				}
				Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");

			}

			@Override
			public void onProgress(String objectKey, int byteCount,
					int totalSize) {
				if (callBack != null) {
					callBack.progress(byteCount, totalSize);
				}
				Log.d(TAG, "[onProgress] - current upload " + objectKey
						+ " bytes: " + byteCount + " in total: " + totalSize);
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				if (callBack != null) {
					callBack.failed(ossException.toString());
					// Both failed overloads are called; the second also gets the object path and
					// the source bitmap, so the listener has what it needs to send the same image
					// again.
					callBack.failed(ossException.toString(), path, b);

				}
				Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n"
						+ ossException.toString());
			}
		});
		return task;

	}

	public TaskHandler asyncUpload2(final InputStream ins, String path,
			final UpLoadCallBack callBack) {

		ossService = BaseApplication.ossService;
		bucketvideo = BaseApplication.bucketVideoName;

		OSSData data = ossService.getOssData(bucketvideo, path);
		try {
			// The stream's available() count is used as the upload length; an IOException here is
			// only printed and the upload is still started.
			data.setInputstream(ins, ins.available(), "video/mp4");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		TaskHandler task = data.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				if (callBack != null) {
					callBack.success();

				}
				Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");

			}

			@Override
			public void onProgress(String objectKey, int byteCount,
					int totalSize) {
				if (callBack != null) {
					callBack.progress(byteCount, totalSize);
				}
				Log.d(TAG, "[onProgress] - current upload " + objectKey
						+ " bytes: " + byteCount + " in total: " + totalSize);
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				if (callBack != null) {
					// Unlike the image upload, only the one-argument failed overload is called
					// here.
					callBack.failed(ossException.toString());
				}
				Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n"
						+ ossException.toString());
			}
		});

		return task;

	}

	/**
	 * Sends a recording to the video bucket with no callback and no returned handle; results show
	 * only in the log.
	 */
	public void asyncUpload3(final InputStream ins, String path) {

		ossService = BaseApplication.ossService;
		bucketvideo = BaseApplication.bucketVideoName;

		OSSData data = ossService.getOssData(bucketvideo, path);
		try {
			data.setInputstream(ins, ins.available(), "video/amr");
		} catch (IOException e1) {
			e1.printStackTrace();
		}


		data.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {

				Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");

			}

			@Override
			public void onProgress(String objectKey, int byteCount,
					int totalSize) {
				Log.d(TAG, "[onProgress] - current upload " + objectKey
						+ " bytes: " + byteCount + " in total: " + totalSize);
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n"
						+ ossException.toString());
			}
		});

	}

}
