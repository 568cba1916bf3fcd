/*
 * Stand-in for the push SDK's PushManager (Baidu push service), written from the app's calls.
 * It connects to no push server: it only records, in its own preferences, whether push work is
 * started and with which login type and key, so a run can see what the app asked for.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Starts and stops the push work of the app (recorded only, see the file comment).
 */
public class PushManager {

	private static final String PREFS_NAME = "push_manager_standin";

	private static SharedPreferences prefs(Context context) {
		Context app = context.getApplicationContext();
		return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @param loginType how the app signs in to the push service (0 = by API key)
	 * @param apiKey    the app's push key
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		if (context == null) {
			return;
		}
		prefs(context).edit().putBoolean("started", true).putInt("loginType", loginType)
				.putString("apiKey", apiKey).apply();
	}

	public static void stopWork(Context context) {
		if (context == null) {
			return;
		}
		prefs(context).edit().putBoolean("started", false).apply();
	}
}
