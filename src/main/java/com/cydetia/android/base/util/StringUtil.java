package com.cydetia.android.base.util;

import java.util.Collection;
import java.util.Map;

/**
 * String helpers. Empty means null or length 0; blank means null or only whitespace.
 */
public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}

	public static boolean isNotEmpty(Object[] array) {
		return !isEmpty(array);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** null becomes "", any other string is returned as it is. */
	public static String filterNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Joins the parts with "_", e.g. ("p1", "SoundMode") gives "p1_SoundMode". A null part is
	 * written as "null", so keys stay distinct per part position.
	 */
	public static String makeupStringWithUnderline(String... parts) {
		StringBuilder sb = new StringBuilder();
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				if (i > 0) {
					sb.append('_');
				}
				sb.append(parts[i]);
			}
		}
		return sb.toString();
	}
}
