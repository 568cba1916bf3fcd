package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

/**
 * Login of a user (a normal account from the login screen, or a trial account from a web page).
 */
public interface LoginService {

	/**
	 * Logs in and keeps the session: the access token, the person's ID and name, and the person's
	 * current community (ID, name) when there is one. The handler gets the person's card.
	 */
	public void login(String userName, String password, DataCallbackHandler<Void, Void, MPersonCard> handler);
}
