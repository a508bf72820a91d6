/*
 * Parses the start text once into initDate; each dateTimePicKDialog call then opens a fresh date
 * picker in an alert dialog. Confirm formats the pick, writes it into the text view and then tells
 * the listener. The negative button only reports onDateCancel. The one-argument form uses a
 * cancelable dialog with the default cancel label. Closing with back or an outside tap calls
 * neither listener method.
 */
package com.sytevel.xiaoxin.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A date picker dialog that starts on initDate ("yyyy年MM月dd日", today when it does not parse),
 * writes the chosen day into a text view as "yyyy-MM-dd" and reports it to the listener.
 */
public class DateTimePickDialogUtil {
	public interface OnDateChangeListener {
		void onDateChange(String date);

		void onDateCancel();
	}

	private final Activity activity;
	private final Calendar initDate = Calendar.getInstance();
	/**
	 * Optional; both callbacks are skipped while it is null.
	 */
	private OnDateChangeListener listener;

	public DateTimePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		try {
			// A failed parse is logged, and initDate keeps today.
			this.initDate.setTime(DateUtil.getInstance().getStrToDate(initDate, "yyyy年MM月dd日"));
		} catch (Exception e) {
			MyLog.e(e);
		}
	}

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		this.listener = listener;
	}

	public void dateTimePicKDialog(TextView inputDate) {
		dateTimePicKDialog(inputDate, "取消", true);
	}

	/** cancelLabel names the button that reports onDateCancel; cancelable lets back and outside taps close it. */
	public void dateTimePicKDialog(final TextView inputDate, String cancelLabel, boolean cancelable) {
		final DatePicker picker = new DatePicker(activity);
		picker.init(initDate.get(Calendar.YEAR), initDate.get(Calendar.MONTH),
				initDate.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(activity).setView(picker).setCancelable(cancelable)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMonth is zero-based: a March pick gives 2, written as month 03.
						String date = String.format("%04d-%02d-%02d", picker.getYear(),
								picker.getMonth() + 1, picker.getDayOfMonth());
						// The text is set before the listener runs, so the listener already sees
						// the new value in the view.
						inputDate.setText(date);
						if (listener != null) {
							listener.onDateChange(date);
						}
					}
				}).setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDateCancel();
						}
					}
				}).show();
	}
}
