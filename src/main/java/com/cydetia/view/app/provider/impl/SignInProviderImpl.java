/*
 * Runs the sign-in HTTP calls behind the sign-in service. Each method turns its arguments into
 * name/value pairs with params. It hands them to the inherited get or post, together with the
 * endpoint's string resource id and the type the reply decodes into. The three list queries are
 * reads decoded into paged objects, and adding a sign-in is the only post. Failures surface as
 * AppException to the caller; SignInServiceImpl makes these calls from inside MAsyncTask
 * background work.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.provider.SignInProvider;
import com.cydetia.view.main.provider.impl.BaseHttpProvider;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

public class SignInProviderImpl extends BaseHttpProvider implements SignInProvider {

	public SignInProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MPageObject<MSignGroup> getGroupSignInList(String communityID, String groupID, int page) throws AppException {
		// The page size is the constant GROUP_PAGE_SIZE, unlike getPersonSignInList, where the
		// caller picks count. The anonymous TypeToken subclass keeps the full generic type
		// MPageObject<MSignGroup>, which a class literal would lose to erasure.
		return get(R.string.group_signin_list, params("communityID", communityID, "groupID", groupID, "page", page,
				"count", GROUP_PAGE_SIZE), new TypeToken<MPageObject<MSignGroup>>(){}.getType());
	}

	@Override
	public MPageObject<MDateMood> getPersonSignInList(String groupID, String communityID, int page, int count)
			throws AppException {
		return get(R.string.person_signin_list, params("groupID", groupID, "communityID", communityID, "page", page,
				"count", count), new TypeToken<MPageObject<MDateMood>>(){}.getType());
	}

	@Override
	public MPageObject<MPersonMood> getSignInHistory(String tagName, String communityID, String month)
			throws AppException {
		// No page or count is sent here; the month argument alone picks the range of the history.
		return get(R.string.signin_history, params("tagName", tagName, "communityID", communityID, "month", month),
				new TypeToken<MPageObject<MPersonMood>>(){}.getType());
	}

	@Override
	public MReturnObject addSignIn(String tagName, String communityID, String location, String face)
			throws AppException {
		// This is the only write in the class, so it is the only post. MReturnObject has no type
		// parameters, so a plain class literal is enough for decoding.
		return post(R.string.signin_add, params("tagName", tagName, "communityID", communityID, "location", location,
				"face", face), MReturnObject.class);
	}
}
