/*
 * Reads a response body into one page of invite notifications by letting Gson fill an MPageObject
 * whose items are MInviteNotification objects.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * A page of invite notifications (the request list).
 */
public class MInviteNotificationListParser extends Parser<MPageObject<MInviteNotification>> {

	@Override
	public MPageObject<MInviteNotification> parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the element type at run time; with MPageObject.class
		// alone, Gson would not build the items as MInviteNotification objects.
		MPageObject<MInviteNotification> page = gson.fromJson(paramString,
				new TypeToken<MPageObject<MInviteNotification>>(){}.getType());
		return page;
	}

}
