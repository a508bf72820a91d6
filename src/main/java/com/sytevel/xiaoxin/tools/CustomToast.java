/*
 * Wraps one Toast created empty and short. setMessage and showTime change it in place, and show
 * displays whatever was set last, so call them before show.
 */
package com.sytevel.xiaoxin.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast whose text and duration are set before it is shown.
 */
public class CustomToast {
	private final Toast toast;

	public CustomToast(Context context) {
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public void setMessage(String message) {
		toast.setText(message);
	}

	/** Times over two seconds show the long toast. */
	public void showTime(int millis) {
		toast.setDuration(millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public void show() {
		toast.show();
	}
}
