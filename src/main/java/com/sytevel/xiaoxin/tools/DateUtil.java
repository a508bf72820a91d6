/*
 * Formats and parses dates with a new SimpleDateFormat on every call, so the shared instance keeps
 * no formatter state. getDate turns a picker's yyyy-MM-dd result back into a day text through one
 * parse and one format.
 */
package com.sytevel.xiaoxin.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts. Day texts are "yyyy年MM月dd日", the form the date pickers start from; the pickers
 * themselves report "yyyy-MM-dd".
 */
public class DateUtil {
	private static final String DAY = "yyyy年MM月dd日";
	private static final DateUtil instance = new DateUtil();

	public static DateUtil getInstance() {
		return instance;
	}

	/** Whole years lived by now. */
	public static int getAgeByBirthday(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTime(birthday);
		// Counts calendar years, then takes one off when this year's birthday has not come yet by
		// day of year.
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}

	public String getNowTime(String pattern) {
		return getTimeByLongTime(pattern, System.currentTimeMillis());
	}

	public String getTimeByLongTime(String pattern, long time) {
		// The pattern is applied with the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public String getStrDate(long time) throws Exception {
		return getTimeByLongTime(DAY, time);
	}

	public Date getStrToDate(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/** Today as a day text. */
	public String getTextDate() {
		return getNowTime(DAY);
	}

	/** The day text of a "yyyy-MM-dd" date. */
	public String getDate(String date) throws ParseException {
		// Text not in yyyy-MM-dd form throws a ParseException to the caller.
		return getTimeByLongTime(DAY, getStrToDate(date, "yyyy-MM-dd").getTime());
	}

	/** Where a birthday picker starts when no birthday is known. */
	public String getStartDate() {
		return "1970年01月01日";
	}

	/** The same moment one year later when year is true, one month later otherwise. */
	public long getAddOneYear(long time, boolean year) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Calendar.add keeps the day valid: day 31 plus one month lands on the last day of a
		// shorter month.
		calendar.add(year ? Calendar.YEAR : Calendar.MONTH, 1);
		return calendar.getTimeInMillis();
	}
}
