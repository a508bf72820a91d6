/*
 * Offers one shared instance that builds three dialogs: a spinner wrapped in MyViewDialog, a
 * confirm dialog and a one-button alert. The two text dialogs share show, which adds the title,
 * message and confirm button and displays the dialog at once. The confirm dialog adds a cancel
 * button; the alert instead cannot be cancelled.
 */
package com.sytevel.xiaoxin.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

public class DialogHelper {
	private static final DialogHelper instance = new DialogHelper();

	public interface OnSureClickListener {
		void onSureClick(View v);
	}

	public static DialogHelper getInstance() {
		return instance;
	}

	/** A spinner dialog, not yet shown. */
	public MyViewDialog ProgressDialog(Context context, boolean cancelable) {
		MyViewDialog dialog = new MyViewDialog(context, new ProgressBar(context));
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** Asks to confirm: "确定" calls the listener, "取消" only closes. */
	public void showDialog(Context context, String title, String message, OnSureClickListener listener) {
		show(new AlertDialog.Builder(context).setNegativeButton("取消", null), title, message, listener);
	}

	/** Tells something: its one button "确定" calls the listener. */
	public void showAlert(Context context, String title, String message, OnSureClickListener listener) {
		// Not cancelable, so back and outside taps cannot close it; the confirm button is the only
		// way out.
		show(new AlertDialog.Builder(context).setCancelable(false), title, message, listener);
	}

	private void show(AlertDialog.Builder builder, String title, String message, final OnSureClickListener listener) {
		builder.setTitle(title).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Looks up the pressed button by its which code and hands that view to the
				// listener.
				listener.onSureClick(((AlertDialog) dialog).getButton(which));
			}
		}).show();
	}
}
