package com.cydetia.mobile.android.base.constant;

/**
 * Codes shared by the framework; the app's Constants extends this class.
 */
public class BaseConstant {

	/** Progress animated from 0 up to the value (any other load type draws it at once). */
	public static final int CIRCLE_PERCENT_DYNAMIC = 1;

	/** Preference key of the access token. */
	public static final String ACCESS_TOKEN = "access_token";
}
