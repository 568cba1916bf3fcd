/*
 * Forwards messages to android.util.Log at four levels; each one-argument form calls its
 * two-argument overload with TAG, and String.valueOf turns a null message into the text "null".
 */
package com.cydetia.mobile.android.tools.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The one-argument forms use the tag {@link #TAG}.
 */
public final class Logger {

	public static final String TAG = "cydetia";

	private Logger() {
	}

	public static void D(String msg) {
		D(TAG, msg);
	}

	public static void D(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void I(String msg) {
		I(TAG, msg);
	}

	public static void I(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void W(String msg) {
		W(TAG, msg);
	}

	public static void W(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void E(String msg) {
		E(TAG, msg);
	}

	public static void E(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void E(String tag, Throwable e) {
		// A null Throwable logs "null"; otherwise its message, possibly null, is stringified and
		// the stack trace is attached.
		Log.e(tag, e == null ? "null" : String.valueOf(e.getMessage()), e);
	}

	public static void E(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
