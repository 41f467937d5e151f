/*
 * Wrappers around SimpleDateFormat that turn dates into text and back with a given pattern.
 * Shortcuts cover eight-digit year-month-day input and dashed year-month-day output.
 */
package com.welrimex.daomobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String DateToString(Date date, String pattern) {
		// A new formatter on each call, because SimpleDateFormat keeps state between calls. It
		// uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Returns null when the text does not match the pattern. */
	public static Date StringToDate(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Reads year, month and day from eight digits with no separators. Text that does not match
	 * gives null.
	 */
	public static Date parse_YYYYMMDD(String str) {
		return StringToDate(str, "yyyyMMdd");
	}

	public static String format_YYYY_MM_DD(Date date) {
		return DateToString(date, "yyyy-MM-dd");
	}
}
