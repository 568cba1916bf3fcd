package com.cydetia.view.common.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the identity the push channel gave this device (its user ID and channel ID), so the
 * device can be registered with the server after login and removed again at logout.
 */
public class PushCacheManager {

	private static final String PREFS_NAME = "push_cache";

	private static final String KEY_BD_USER_ID = "bd_user_id";

	private static final String KEY_BD_CHANNEL_ID = "bd_channel_id";

	private static PushCacheManager instance;

	private final SharedPreferences preferences;

	private PushCacheManager(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PushCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushCacheManager(context);
		}
		return instance;
	}

	/** The push user ID of this device, or null when push was never bound. */
	public String getBDUserID() {
		return preferences.getString(KEY_BD_USER_ID, null);
	}

	public void setBDUserID(String userID) {
		preferences.edit().putString(KEY_BD_USER_ID, userID).apply();
	}

	/** The push channel ID of this device, or null when push was never bound. */
	public String getBDChannelID() {
		return preferences.getString(KEY_BD_CHANNEL_ID, null);
	}

	public void setBDChannelID(String channelID) {
		preferences.edit().putString(KEY_BD_CHANNEL_ID, channelID).apply();
	}

	/** Forgets the push identity. */
	public void clear() {
		preferences.edit().remove(KEY_BD_USER_ID).remove(KEY_BD_CHANNEL_ID).apply();
	}
}
