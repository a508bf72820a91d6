/*
 * Starts ImagePagerActivity with the whole array and the start index as extras, under the keys the
 * pager itself defines, so the pager can open at any image and still page through all of them.
 */
package com.sytevel.xiaoxin.tools;

import android.content.Context;
import android.content.Intent;

import com.sytevel.xiaoxin.ui.photoview.ImagePagerActivity;

public class ImageUtil {
	/** Opens the image pager on the given image keys or local paths, at position. */
	public static void imageBrower(Context context, int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		context.startActivity(intent);
	}
}
