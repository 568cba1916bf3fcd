package com.cydetia.view.other.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for display: fixed formats for storing times, and a relative "friendly" form
 * (刚刚, 5分钟前, 今天 09:30, ...) for lists.
 */
public class DateUtil {

	/** Format used by getDateYMDHMS, e.g. 2015-03-08 09:05:07. */
	public static final String PATTERN_YMDHMS = "yyyy-MM-dd HH:mm:ss";

	/** Format used by getDateYMDHMSS, e.g. 2015-03-08 09:05:07.123. */
	public static final String PATTERN_YMDHMSS = "yyyy-MM-dd HH:mm:ss.SSS";

	/** Compact format used by getDateYMDHMSSample, e.g. 20150308090507. */
	public static final String PATTERN_YMDHMS_SAMPLE = "yyyyMMddHHmmss";

	/** Formats getDateFot accepts for a time given as text, tried in this order. */
	private static final String[] PARSE_PATTERNS = { PATTERN_YMDHMSS, PATTERN_YMDHMS, "yyyy-MM-dd HH:mm",
			"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", PATTERN_YMDHMS_SAMPLE };

	private static final long MINUTE = 60 * 1000L;

	private static final long HOUR = 60 * MINUTE;

	public static String getDateYMDHMS(Date date) {
		return getDateFormat(date, PATTERN_YMDHMS);
	}

	public static String getDateYMDHMSS(Date date) {
		return getDateFormat(date, PATTERN_YMDHMSS);
	}

	public static String getDateYMDHMSSample(Date date) {
		return getDateFormat(date, PATTERN_YMDHMS_SAMPLE);
	}

	/**
	 * The current date and time in the given SimpleDateFormat pattern.
	 */
	public static String getCurrentDate(String pattern) {
		return getDateFormat(new Date(), pattern);
	}

	/**
	 * Formats a date with a SimpleDateFormat pattern. A null date gives "".
	 */
	public static String getDateFormat(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * Reads a time given as text: one of the formats above, or milliseconds since 1970 as digits.
	 * Returns null for empty or unreadable text.
	 */
	public static Date parseDate(String time) {
		if (time == null) {
			return null;
		}
		String str = time.trim();
		if (str.length() == 0) {
			return null;
		}
		if (str.matches("\\d+") && str.length() != PATTERN_YMDHMS_SAMPLE.length()) {
			try {
				return new Date(Long.parseLong(str));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		for (String pattern : PARSE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(str, position);
			if (date != null && position.getIndex() == str.length()) {
				return date;
			}
		}
		return null;
	}

	/**
	 * Friendly text for a time given as text (see parseDate). Returns "" when the text cannot be
	 * read, so callers can fall back to another value.
	 *
	 * @param now  the reference time, normally new Date()
	 * @param time the time to describe
	 */
	public static String getDateFot(Date now, String time) {
		Date date = parseDate(time);
		if (date == null) {
			return "";
		}
		return getDateFot(now, date);
	}

	/**
	 * Friendly text for a time relative to now: "刚刚" under a minute, "N分钟前" under an hour,
	 * "今天 HH:mm" and "昨天 HH:mm" for today and yesterday, "MM-dd HH:mm" within the year and
	 * "yyyy-MM-dd HH:mm" otherwise. Times slightly in the future count as "刚刚".
	 */
	public static String getDateFot(Date now, Date date) {
		if (date == null) {
			return "";
		}
		if (now == null) {
			now = new Date();
		}
		long diff = now.getTime() - date.getTime();
		if (diff < MINUTE && diff > -MINUTE) {
			return "刚刚";
		}
		if (diff > 0 && diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(now);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String hm = getDateFormat(date, "HH:mm");
		if (isSameDay(nowCal, cal)) {
			return "今天 " + hm;
		}
		Calendar yesterday = (Calendar) nowCal.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(yesterday, cal)) {
			return "昨天 " + hm;
		}
		if (nowCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
			return getDateFormat(date, "MM-dd HH:mm");
		}
		return getDateFormat(date, "yyyy-MM-dd HH:mm");
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
