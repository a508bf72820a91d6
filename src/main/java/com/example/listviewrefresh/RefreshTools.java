/*
 * Turns a timestamp string in epoch milliseconds into a short relative label, and falls back to a
 * calendar date once the gap reaches a week.
 */
package com.example.listviewrefresh;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshTools {
	/**
	 * How long ago a time in milliseconds was: "刚刚", "5分钟前", "3小时前", "2天前", or the date
	 * for anything older than a week; "" when millis is not a number.
	 */
	public static String friendly_time(String millis) {
		long time;
		try {
			time = Long.parseLong(millis);
		} catch (NumberFormatException e) {
			return "";
		}
		// Integer division floors to whole minutes, so 119 seconds ago counts as 1 minute; a time
		// in the future gives a negative count and lands in the first branch.
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// Each larger unit is floored the same way, so 150 minutes gives 2小时前 and 2,000
			// minutes gives 1天前.
			return minutes / 60 + "小时前";
		} else if (minutes < 7 * 24 * 60) {
			return minutes / 60 / 24 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
