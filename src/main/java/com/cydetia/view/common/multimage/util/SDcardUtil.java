package com.cydetia.view.common.multimage.util;

import android.os.Environment;

/**
 * External storage state for the image picker.
 */
public class SDcardUtil {

	/**
	 * True when the external storage (where the device's pictures live) is mounted.
	 */
	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
