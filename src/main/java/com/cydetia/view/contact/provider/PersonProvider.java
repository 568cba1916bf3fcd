package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;

/**
 * People, and the login of the user.
 */
public interface PersonProvider {

	/** A person's full profile in a community. */
	MPersonComplete find(String personID, String communityID) throws AppException;

	/**
	 * Logs in with user name and password.
	 *
	 * @return the access token
	 */
	String login(String userName, String password) throws AppException;

	/** The card of the user the access token belongs to, with the current community. */
	MPersonCard current(String accessToken) throws AppException;
}
