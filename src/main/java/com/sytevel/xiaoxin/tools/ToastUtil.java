/*
 * Shows a short toast at once; note that the text comes before the context.
 */
package com.sytevel.xiaoxin.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
