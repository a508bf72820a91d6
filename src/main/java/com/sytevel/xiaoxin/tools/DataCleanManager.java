/*
 * Measures and empties the app's cache folders by walking them recursively. getTotalCacheSize adds
 * the external cache to the internal one only when external storage is mounted, then formats the
 * sum. Each clear method empties the contents of one folder but keeps the folder itself.
 */
package com.sytevel.xiaoxin.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folders, internal and external. Shared preferences are not cache.
 */
public class DataCleanManager {
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = folderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += folderSize(context.getExternalCacheDir());
		}
		return formatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static long folderSize(File file) {
		// A missing folder, such as an absent external cache, counts as 0.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles returns null for an unreadable folder or an I/O error, which is then counted
		// as empty.
		if (children != null) {
			for (File child : children) {
				size += folderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are emptied first because File.delete fails on a folder that is not
				// empty.
				deleteContents(child);
				child.delete();
			}
		}
	}

	/** For example 0B, 512B, 1.50KB, 2.00MB. */
	private static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB"};
		double value = size / 1024.0;
		int unit = 0;
		// Stops at GB, so 3 TB shows as 3072.00GB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format("%.2f%s", value, units[unit]);
	}
}
