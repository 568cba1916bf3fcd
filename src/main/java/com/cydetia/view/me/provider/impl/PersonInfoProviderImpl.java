/*
 * Serves the person-info provider contract over HTTP through the inherited base provider, one
 * request per call.
 */
package com.cydetia.view.me.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.view.main.provider.impl.BaseHttpProvider;
import com.cydetia.view.me.provider.PersonInfoProvider;
import com.cydetia.view.tianan.R;

public class PersonInfoProviderImpl extends BaseHttpProvider implements PersonInfoProvider {

	public PersonInfoProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MPersonCommon getPersonInfo(String personID, String communityID) throws AppException {
		// The request resource, the named parameters personID and communityID, and MPersonCommon
		// as the result type all go to the inherited get; any AppException from it reaches the
		// caller.
		return get(R.string.person_common, params("personID", personID, "communityID", communityID),
				MPersonCommon.class);
	}
}
