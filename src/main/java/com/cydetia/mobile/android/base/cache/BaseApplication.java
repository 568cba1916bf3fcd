package com.cydetia.mobile.android.base.cache;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application. It keeps the running instance so that code without a Context
 * (e.g. file helpers) can reach it through {@link #getContext()}.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** The running application (the app's own Application subclass), or null before it starts. */
	public static Context getContext() {
		return instance;
	}
}
