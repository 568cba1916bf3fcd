package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen and window sizes in pixels.
 */
public class ScreenUtil {

	/**
	 * Width of the display in pixels.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/**
	 * Height of the display in pixels.
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * Height of the activity's visible window area (below the status bar) in pixels. Returns 0
	 * before the window has been laid out.
	 */
	public static int getViewHeight(Activity activity) {
		if (activity == null || activity.getWindow() == null) {
			return 0;
		}
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.height();
	}
}
