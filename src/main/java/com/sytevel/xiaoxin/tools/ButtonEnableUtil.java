/*
 * Sets enabled and clickable together so that the view neither looks nor acts tappable.
 */
package com.sytevel.xiaoxin.tools;

import android.view.View;

public class ButtonEnableUtil {
	/** Enables or disables a button so repeated taps cannot resend. */
	public static void setBtnEnable(View button, boolean enable) {
		button.setEnabled(enable);
		button.setClickable(enable);
	}
}
