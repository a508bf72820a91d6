/*
 * Checks for an app update. DataGet requests the newest version, compares it with the installed
 * one using isNewer and, when it is newer, offers a dialog whose confirm button calls download.
 * download saves the package under LOCAL_DATA and starts the system installer once the file has
 * content. Both requests are fire-and-forget, and failures are ignored.
 */
package com.sytevel.xiaoxin.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.tools.DialogHelper;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.StrUtil;
import com.sytevel.xiaoxin.tools.ToastUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * The update check: asks the server for the newest version and, when it is newer than the one
 * installed, offers to download and install it.
 */
public class HttpDataGet {
	public static void DataGet(final Context context, final boolean showLatest) {
		new HttpUtil(context, "v1/common/getVersion", showLatest, true, false) {
			@Override
			public void onRequestFinish() {
				// A missing result or a missing "data" object ends the check silently, even when
				// showLatest is set.
				final JSONObject data = getResultjson() == null ? null : getResultjson().optJSONObject("data");
				if (data == null) {
					return;
				}
				final String version = data.optString("version");
				if (isNewer(version, StrUtil.getVersionName(context))) {
					DialogHelper.getInstance().showDialog(context, "发现新版本 " + version, data.optString("content"),
							new DialogHelper.OnSureClickListener() {
								@Override
								public void onSureClick(View v) {
									download(context, data.optString("url"));
								}
							});
				} else if (showLatest) {
					ToastUtil.showToast("已是最新版本", context);
				}
			}

			@Override
			public void onRequestFailure() {
			}
		};
	}

	private static void download(final Context context, String url) {
		// mkdirs makes the folder if it is missing; later downloads reuse the same file name.
		new File(BaseFinalNumber.LOCAL_DATA).mkdirs();
		final File apk = new File(BaseFinalNumber.LOCAL_DATA, "xiaoxin.apk");
		new HttpUtil(context, url, apk.getPath(), false) {
			@Override
			public void onRequestFinish() {
				// An empty or missing file means nothing arrived, so the installer is not opened.
				if (apk.length() > 0) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
					// Activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(install);
				}
			}

			@Override
			public void onRequestFailure() {
			}
		};
	}

	/** True when the dotted version a is above b, e.g. 1.10 above 1.9. */
	static boolean isNewer(String a, String b) {
		// split takes a regex, so the dot is escaped; a part that is not a number throws
		// NumberFormatException.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing parts count as 0, so 1.2 and 1.2.0 are equal and the result is false.
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			// The first differing part decides: for 1.10 against 1.9, 10 > 9 gives true, which a
			// string comparison would get wrong.
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}
}
