/*
 * Launches the gallery picker on first creation. When the pick returns, it decodes the chosen
 * picture, crops it to a centred 200-pixel square and hands it back. finish runs on every path, so
 * the activity never stays on screen.
 */
package com.sytevel.xiaoxin.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Picks a picture from the gallery and crops its centre square to 200x200 pixels; the result is
 * the Bitmap in the extra "bitmap". A cancelled pick returns nothing.
 */
public class PictureCutActivity extends Activity {
	private static final int PICK = 1;
	private static final int SIZE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity, for example after rotation, already has its pick pending, so the
		// picker is not launched a second time.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap picture = BitmapFactory.decodeStream(in);
				in.close();
				if (picture != null) {
					Intent result = new Intent();
					// The bitmap travels inside the result Intent, whose size is bounded by the
					// Binder transaction limit; SIZE keeps it small.
					result.putExtra("bitmap", ThumbnailUtils.extractThumbnail(picture, SIZE, SIZE));
					setResult(RESULT_OK, result);
				}
			} catch (Exception e) {
				// A failed open or decode is only logged; no result is set, so the caller receives
				// RESULT_CANCELED.
				MyLog.e(e);
			}
		}
		finish();
	}
}
