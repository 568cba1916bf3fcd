/*
 * Keeps small app values in one private SharedPreferences file named PREFS_NAME. The static forms
 * look the file up on every call through preferences(context); an instance from getInstance looks
 * it up once and keeps it in prefs, and its methods read and write the same file. Every write goes
 * through an editor and commit, which saves before the method returns. Reads give the default when
 * the key is absent.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value data of the app, kept in one SharedPreferences file. Use the static methods
 * with a Context, or an instance from {@link #getInstance(Context)}.
 */
public class CacheAppData {

	/** Name of the preferences file. */
	public static final String PREFS_NAME = "cydetia_app_data";

	private final SharedPreferences prefs;

	private CacheAppData(Context context) {
		prefs = preferences(context);
	}

	/**
	 * An instance over the same preferences file as the static forms (the platform caches the
	 * preferences object, so this is cheap).
	 */
	public static CacheAppData getInstance(Context context) {
		return new CacheAppData(context);
	}

	private static SharedPreferences preferences(Context context) {
		// The application context is used so that the lookup does not depend on which screen
		// calls; when it is null, the given context is used instead.
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// ---------------------------------------------------------------- static forms

	public static void keep(Context context, String key, String value) {
		// commit writes on the calling thread, so a read made right after this call sees the new
		// value.
		preferences(context).edit().putString(key, value).commit();
	}

	/** The stored string, or null. */
	public static String read(Context context, String key) {
		return read(context, key, null);
	}

	public static String read(Context context, String key, String defValue) {
		// A key written by keepInt, keepLong or keepBoolean makes getString throw
		// ClassCastException instead of returning defValue; the other typed reads behave the same
		// way.
		return preferences(context).getString(key, defValue);
	}

	public static void keepInt(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	public static int readInt(Context context, String key, int defValue) {
		return preferences(context).getInt(key, defValue);
	}

	public static void keepLong(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).commit();
	}

	public static long readLong(Context context, String key, long defValue) {
		return preferences(context).getLong(key, defValue);
	}

	public static void keepBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	public static void remove(Context context, String key) {
		preferences(context).edit().remove(key).commit();
	}

	/** Removes every key. */
	public static void clear(Context context) {
		// This also removes the keys that BaseConfiguration keeps here (host info and experience
		// state), so getHost falls back to the configured host afterwards.
		preferences(context).edit().clear().commit();
	}

	// ---------------------------------------------------------------- instance forms

	public void keep(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String read(String key) {
		// Like the static read(context, key), an absent key gives null.
		return prefs.getString(key, null);
	}

	public String read(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void keepInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public int readInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void keepLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public long readLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void keepBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean readBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	public void clear() {
		prefs.edit().clear().commit();
	}
}
