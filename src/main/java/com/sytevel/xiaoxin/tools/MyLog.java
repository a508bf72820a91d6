/*
 * Logs at error level under the fixed tag or a given one; objects go through String.valueOf, so a
 * null logs as "null".
 */
package com.sytevel.xiaoxin.tools;

import android.util.Log;

public class MyLog {
	private static final String TAG = "xiaoxin";

	public static void e(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
