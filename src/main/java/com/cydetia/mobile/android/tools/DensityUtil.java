package com.cydetia.mobile.android.tools;

import android.content.Context;

/**
 * Converts between dp and pixels with the screen density of the context.
 */
public final class DensityUtil {

	private DensityUtil() {
	}

	/** dp to px, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** px to dp, rounded. */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
