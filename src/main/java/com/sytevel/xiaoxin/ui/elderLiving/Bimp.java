/*
 * Holds the photos of the post being written in static lists that stay alive for the whole
 * process, so separate screens share them; TestPicActivity appends picked paths to drr.
 * revitionImageSize decodes a photo file at a reduced size so a full-resolution picture is never
 * held in memory.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos of the post being written: drr holds their paths, bmp the decoded pictures by the
 * same index, and max how many paths are decoded so far.
 */
public class Bimp {
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	public static int max = 0;
	/** Id of a post still being published, whose photos are local files. */
	public static int maxTempID = -1;
	/** Photos whose upload failed, by object key, waiting to be sent again. */
	public static Map<String, Bitmap> fBmp = new HashMap<String, Bitmap>();

	/**
	 * The picture at path, scaled down by powers of two until neither side exceeds 1000 pixels;
	 * null when path holds no picture.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Each pass doubles the sample. For a 3000x2000 photo, sample 2 leaves 1500, which is
		// still too wide, and sample 4 gives 750x500, so sample ends at 4.
		while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
