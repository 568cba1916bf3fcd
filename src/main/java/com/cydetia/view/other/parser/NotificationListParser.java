/*
 * Reads a response body into one page of notifications, using Gson with the full generic type so
 * each item becomes an MNotification.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * A page of notifications (the @ and the system lists).
 */
public class NotificationListParser extends Parser<MPageObject<MNotification>> {

	@Override
	public MPageObject<MNotification> parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		// The TypeToken subclass carries MPageObject<MNotification>, which a plain class literal
		// cannot express because of erasure.
		MPageObject<MNotification> page = gson.fromJson(paramString, new TypeToken<MPageObject<MNotification>>(){}.getType());
		return page;
	}

}
