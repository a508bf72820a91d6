/*
 * Parses the starting text once, in the constructor, into the init Calendar. dateTimePicKDialog
 * then stacks a date picker and a 24-hour time picker vertically in an alert dialog. Only the
 * confirm button writes back, formatting the picked values into the text view; cancel leaves it
 * unchanged. Each call builds fresh pickers from init, so picks made in one dialog do not carry
 * into the next.
 */
package com.sytevel.xiaoxin.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date and time picker dialog that starts on initDateTime ("yyyy年MM月dd日 HH:mm", now when it
 * does not parse) and writes the choice back in the same form.
 */
public class AllDateTimeDialogUtil {
	private final Activity activity;
	/**
	 * Starts at the current moment; a failed parse in the constructor leaves it there.
	 */
	private final Calendar init = Calendar.getInstance();

	public AllDateTimeDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		try {
			// A null or wrongly shaped text throws here and is only logged.
			init.setTime(DateUtil.getInstance().getStrToDate(initDateTime, "yyyy年MM月dd日 HH:mm"));
		} catch (Exception e) {
			MyLog.e(e);
		}
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(init.get(Calendar.YEAR), init.get(Calendar.MONTH), init.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		// setHour and setMinute need Android API level 23 or later.
		timePicker.setHour(init.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(init.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMonth is zero-based, hence the +1: a March pick gives 2, written as
						// 03.
						inputDate.setText(String.format("%04d年%02d月%02d日 %02d:%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
