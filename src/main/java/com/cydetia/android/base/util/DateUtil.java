package com.cydetia.android.base.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. Times are written as "yyyy-MM-dd HH:mm:ss".
 */
public final class DateUtil {

	public static final String PATTERN_YMDHMS = "yyyy-MM-dd HH:mm:ss";

	private DateUtil() {
	}

	/** The current time. */
	public static Timestamp currentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** The time as "yyyy-MM-dd HH:mm:ss"; null gives null. */
	public static String timeStampToString(Timestamp timestamp) {
		if (timestamp == null) {
			return null;
		}
		return new SimpleDateFormat(PATTERN_YMDHMS, Locale.getDefault()).format(timestamp);
	}

	/** Reads "yyyy-MM-dd HH:mm:ss"; a blank or unreadable text gives null. */
	public static Timestamp stringToTimeStamp(String time) {
		if (StringUtil.isBlank(time)) {
			return null;
		}
		try {
			Date date = new SimpleDateFormat(PATTERN_YMDHMS, Locale.getDefault()).parse(time.trim());
			return new Timestamp(date.getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
