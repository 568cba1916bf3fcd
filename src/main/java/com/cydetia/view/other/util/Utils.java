package com.cydetia.view.other.util;

import java.util.Calendar;

/**
 * Helpers of the sign-in history calendar.
 */
public class Utils {

	/**
	 * Page of the month pager that shows the current month.
	 */
	public static final int CURRENT_MONTH_POSITION = 500;

	/**
	 * Month shown at a page of the month pager: page 500 is the current month, 499 the month
	 * before, 501 the month after. The day is set to the first of the month.
	 */
	public static Calendar getSelectCalendar(int position) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, position - CURRENT_MONTH_POSITION);
		return calendar;
	}

	/**
	 * Pads a number to two digits with a leading zero, e.g. 3 gives "03" and 12 gives "12".
	 */
	public static String LeftPad_Tow_Zero(int number) {
		if (number >= 0 && number < 10) {
			return "0" + number;
		}
		return String.valueOf(number);
	}
}
