package com.cydetia.view.common.webview.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The part the app adds to the user agent of its web views, so pages can tell they run inside the
 * app and which version: " Cydetia/<versionName> (<versionCode>)". Appended to the web view's own
 * user agent string.
 */
public class WebViewUserAgent {

	/**
	 * Name of the app in the user agent.
	 */
	public static final String NAME = "Cydetia";

	private final String versionName;

	private final int versionCode;

	public WebViewUserAgent(Context context) {
		String name = "";
		int code = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				name = info.versionName;
			}
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed; keep the empty version.
		}
		this.versionName = name;
		this.versionCode = code;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * The text to append, starting with a space.
	 */
	@Override
	public String toString() {
		return " " + NAME + "/" + versionName + " (" + versionCode + ")";
	}
}
