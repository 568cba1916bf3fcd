package com.cydetia.mobile.android.tools.sdcard;

import android.os.Environment;

/**
 * External storage (SD card) state.
 */
public final class SDCardUtil {

	private SDCardUtil() {
	}

	/** True when the external storage is mounted and writable. */
	public static boolean checkSDCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
