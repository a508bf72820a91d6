/*
 * Provides one shared instance with text checks, a pass-through network check and a version
 * lookup.
 */
package com.sytevel.xiaoxin.tools;

import android.content.Context;

public class StrUtil {
	private static final StrUtil instance = new StrUtil();

	public static StrUtil getInstance() {
		return instance;
	}

	/** Eleven digits starting 13 to 19, as mainland China mobile numbers do. */
	public boolean isMobileNo(String number) {
		// matches needs the whole text to fit, so a leading +86 or a twelfth digit fails.
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	public boolean isNetworkAvailable(Context context) {
		return NetUtils.checkNetworkAvailable(context);
	}

	/** True for null, empty or "null" text. */
	public boolean isNull(String str) {
		// A string of spaces counts as null, but only the exact lowercase "null" does; " null "
		// and "NULL" do not.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/** The installed version name, or "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure, including a missing package, becomes "".
			return "";
		}
	}
}
