package com.cydetia.view.other.util;

import java.util.Date;

/**
 * Timing helpers for deciding whether cached data is old enough to be fetched again. Times are
 * kept as text in DateUtil's "yyyy-MM-dd HH:mm:ss" form, so they can be stored in the cache.
 */
public class TimeUtil {

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTime() {
		return DateUtil.getDateYMDHMS(new Date());
	}

	/**
	 * True when more than the interval has passed since lastTime, i.e. the data loaded then should
	 * be requested from the network again. A missing or unreadable lastTime (never loaded), or one
	 * in the future, always gives true.
	 *
	 * @param lastTime time of the last load, as getTime gives it (other DateUtil forms are read too)
	 * @param interval allowed age in milliseconds
	 */
	public static boolean useNetRequest(String lastTime, long interval) {
		Date last = DateUtil.parseDate(lastTime);
		if (last == null) {
			return true;
		}
		long age = System.currentTimeMillis() - last.getTime();
		return age > interval || age < 0;
	}
}
