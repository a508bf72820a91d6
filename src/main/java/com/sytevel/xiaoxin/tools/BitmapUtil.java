/*
 * Holds one shared instance whose thumbnail method decodes an image file in two passes and then
 * crops the result.
 */
package com.sytevel.xiaoxin.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class BitmapUtil {
	private static final BitmapUtil instance = new BitmapUtil();

	public static BitmapUtil getInstance() {
		return instance;
	}

	/** The picture at path cropped and scaled to width x height, or null when it cannot be read. */
	public Bitmap getBitmapThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Uses the smaller ratio so the decoded picture still covers the target: a 4000x3000 file
		// for 400x400 gives min(10, 7) = 7.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}
}
