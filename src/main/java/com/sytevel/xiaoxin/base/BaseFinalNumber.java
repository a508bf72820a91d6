/*
 * Holds fixed folder paths under a xiaoxin folder at the root of external storage; they are
 * computed once when the class loads, and nothing here creates the folders.
 */
package com.sytevel.xiaoxin.base;

import android.os.Environment;

/**
 * Local folders on external storage: video thumbnails and photos, downloaded videos, saved JSON
 * answers and thumbnails of downloaded clips.
 */
public class BaseFinalNumber {
	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/xiaoxin";
	public static final String LOCAL_PHOTO = ROOT + "/photo";
	public static final String LOCAL_VIDEO = ROOT + "/video";
	public static final String LOCAL_DATA = ROOT + "/data";
	public static final String LOCAL_THUR = ROOT + "/thumbnail";
}
