package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.google.gson.Gson;

import org.json.JSONException;

/**
 * All notifications of a community in one object (the "recent" tab).
 */
public class NotificationParser extends Parser<MNotificationAll> {

	@Override
	public MNotificationAll parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		MNotificationAll all = gson.fromJson(paramString, MNotificationAll.class);
		return all;
	}

}
