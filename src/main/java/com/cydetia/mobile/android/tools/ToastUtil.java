package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Must be called on the main thread.
 */
public final class ToastUtil {

	private ToastUtil() {
	}

	/** Shows the message as a short toast; a null or empty message shows nothing. */
	public static void showMessage(Context context, String message) {
		if (context == null || message == null || message.length() == 0) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
