package com.cydetia.view.other.util;

/**
 * Lenient number parsing: values may arrive as numbers or as strings, and anything missing or
 * unparseable gives a default instead of an exception.
 */
public class NumberParser {

	/**
	 * Same as parseInteger(value, 0).
	 */
	public static int parseInteger(Object value) {
		return parseInteger(value, 0);
	}

	/**
	 * Reads an int from a Number or a numeric string ("12", " 12 ", "12.0").
	 *
	 * @param value        the value to read, may be null
	 * @param defaultValue returned for null or unparseable input
	 */
	public static int parseInteger(Object value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		String str = value.toString().trim();
		if (str.length() == 0) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(str);
			} catch (NumberFormatException e2) {
				return defaultValue;
			}
		}
	}

	/**
	 * Text for a count: the number as a string, or "0" when the value is missing.
	 */
	public static String parseIntegerToString(Object value) {
		return String.valueOf(parseInteger(value, 0));
	}

	/**
	 * Reads a long from a numeric string, for example an ID. Returns 0 for null or unparseable
	 * input.
	 */
	public static long parserLongString(String value) {
		if (value == null) {
			return 0L;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * Reads a double from a Number or a numeric string. Returns 0 for null or unparseable input.
	 */
	public static double parseDouble(Object value) {
		if (value == null) {
			return 0d;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0d;
		}
	}
}
