/*
 * Receives upload progress, success and failure; one failure overload also carries the path and
 * bitmap.
 */
package com.sytevel.xiaoxin.upload;

import android.graphics.Bitmap;

public interface UpLoadCallBack {
	void progress(int byteCount, int totalSize);
	void success();
	void failed(String errorCode);
	void failed(String errorCode, String path, Bitmap b);
}
