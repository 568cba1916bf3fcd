package com.cydetia.view.other.util;

/**
 * Helpers for the A-Z index of the contact list. The index key of a person is the first letter of
 * the pinyin the server sends; anything that is not a Latin letter is filed under "#".
 */
public class LetterUtil {

	/**
	 * True when the string is exactly one ASCII letter (a-z or A-Z).
	 */
	public static boolean isLetter(String str) {
		if (str == null || str.length() != 1) {
			return false;
		}
		char c = str.charAt(0);
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
