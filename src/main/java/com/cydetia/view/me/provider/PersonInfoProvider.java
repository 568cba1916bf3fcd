package com.cydetia.view.me.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;

/**
 * A person's page ("me" tab, person screen).
 */
public interface PersonInfoProvider {

	/** A person's basic info and counts in a community. */
	MPersonCommon getPersonInfo(String personID, String communityID) throws AppException;
}
