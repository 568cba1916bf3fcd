package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

/**
 * Base of the app's ProviderFactory. {@link #onStart(Context)} is called before a provider is
 * made: it opens (once per application) the database the DB providers share.
 */
public class BaseProviderFactory {

	protected BaseProviderFactory() {
	}

	public static void onStart(Context context) {
		if (context != null) {
			DBHelper.getInstance(context);
		}
	}
}
