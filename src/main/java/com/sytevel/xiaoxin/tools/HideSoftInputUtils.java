/*
 * Closes the soft keyboard for the window that holds view. Any attached view of that window will
 * do, not only the focused field.
 */
package com.sytevel.xiaoxin.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideSoftInputUtils {
	public static void softInputClose(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
