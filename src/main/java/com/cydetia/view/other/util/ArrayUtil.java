package com.cydetia.view.other.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between arrays and lists.
 */
public class ArrayUtil {

	/**
	 * Copies the array into a new, modifiable list. A null array gives an empty list.
	 */
	public static <T> List<T> arrayToList(T[] array) {
		List<T> list = new ArrayList<T>();
		if (array != null) {
			for (T item : array) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Copies the list into a new array. A null list gives an empty array.
	 */
	public static String[] listToArray(List<String> list) {
		if (list == null) {
			return new String[0];
		}
		return list.toArray(new String[list.size()]);
	}
}
