/*
 * Produces the start dates of the calendar pages: 1300 dates 28 days apart from a fixed start,
 * with the index of the page containing today. getAllPagerDate fills the static ListDate,
 * currentListIndex and currentCalendar that CalendarActivity reads, so it must run before any page
 * is indexed. pageMap links pager positions to their fragments, and the remaining methods format
 * dates or shift them by whole days.
 */
package com.ralrazo.view;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class CalendarCalculate {
	static final String TAG = "CalendarCalculate";
	/**
	 * 拿到当前日期
	 **/
	public static Calendar currentCalendar;
	/**
	 * The first format parses the start constant; the second gives the yyyy-MM-dd strings used in
	 * queries and labels.
	 */
	public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * 开始和结束时间
	 **/
	public static final String START_DATE_STR = "2009-10-3 0:00:00";

	public static final String END_DATE_STR = "2109-5-4 0:00:00";

	public static int currentListIndex = 0;

	public static List<Date> ListDate;

	public static Map<Integer, CalendarPagerFragment> pageMap = new Hashtable<Integer, CalendarPagerFragment>();

	/**
	 * 获取日历中的日期
	 * 
	 * @param c
	 * @return
	 */
	public static String getFormatDate(Calendar c) {
		return simpleDateFormat2.format(c.getTime());
	}

	public static String getFormatDate(Date date) {
		return simpleDateFormat2.format(date);
	}

	/**
	 * 得到全部的日期
	 * 
	 * @return
	 */
	public static List<Date> getAllPagerDate() {
		// 循环得到全部的日期
		// 获取当前时间
		currentCalendar = Calendar.getInstance();
		int len = 1300;
		List<Date> list = new ArrayList<Date>();
		boolean found = false;

		Date currentDate = null;
		Date date = null;
		try {
			currentDate = currentCalendar.getTime();
			date = simpleDateFormat.parse(START_DATE_STR);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date startDate;
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				startDate = date;
			} else {
				startDate = getAnotherDate(date, i * 28);
			}
			list.add(startDate);
			// While today is later than a start, the index follows it; an exact match stops there;
			// the first start after today stops at the page before. For example, today 30 days
			// after the first start: i=0 gives 0, i=1 (day 28) gives 1, and i=2 (day 56) is later,
			// giving 1. A time of day after midnight rules out the exact match.
			if (!found && currentDate.getTime() > startDate.getTime()) {
				currentListIndex = i;
			}
			if (!found && currentDate.getTime() == startDate.getTime()) {
				currentListIndex = i;
				found = true;
			}
			if (!found && currentDate.getTime() < startDate.getTime()) {
				currentListIndex = i - 1;
				found = true;
			}
		}
		ListDate = list;
		return list;
	}

	/**
	 * 用来全局获取时间
	 **/
	public static Date getAnotherDate(Date date, int num) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		c.add(Calendar.DAY_OF_YEAR, num);
		return c.getTime();
	}

	/**
	 * 用来全局获取年月日
	 **/
	public static Calendar getAnotherDateDay(Date date, int num) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		c.add(Calendar.DAY_OF_YEAR, num);
		return c;
	}

	/**
	 * 用来全局获取时间
	 **/
	public static Date getAnotherDate(String date, int num) {
		Calendar c = Calendar.getInstance();
		try {
			// On a parse failure the trace is printed and the shift starts from the current time.
			c.setTime(simpleDateFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.add(Calendar.DAY_OF_YEAR, num);
		return c.getTime();
	}
}
