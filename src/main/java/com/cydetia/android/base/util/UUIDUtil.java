package com.cydetia.android.base.util;

import java.util.UUID;

/**
 * Random identifiers.
 */
public final class UUIDUtil {

	private UUIDUtil() {
	}

	/** A random UUID in its usual 36 character form (with dashes). */
	public static String LongUUID() {
		return UUID.randomUUID().toString();
	}

	/** A random UUID as 32 hex characters, without dashes. */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
