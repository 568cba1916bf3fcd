/*
 * Implements PersonProvider on top of BaseHttpProvider. find and current read through get using
 * R.string endpoint keys. login instead posts straight to LOGIN_PATH through HttpClientFactory and
 * takes the token out of the JSON answer itself.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.main.provider.impl.BaseHttpProvider;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PersonProviderHttpImpl extends BaseHttpProvider implements PersonProvider {

	/**
	 * The login endpoint (it has no R.string key): POST username, password; the answer is
	 * {"access_token": "..."}.
	 */
	public static final String LOGIN_PATH = "/api/login";

	public PersonProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MPersonComplete find(String personID, String communityID) throws AppException {
		return get(R.string.person_all_show, params("personID", personID, "communityID", communityID),
				MPersonComplete.class);
	}

	@Override
	public String login(String userName, String password) throws AppException {
		// Login skips get and post: the raw body comes back, and it is parsed into a map here.
		String body = HttpClientFactory.post(mContext, LOGIN_PATH, params("username", userName, "password", password));
		Map<String, Object> answer = parse(body, new TypeToken<Map<String, Object>>(){}.getType());
		Object token = answer == null ? null : answer.get("access_token");
		// A missing answer, a missing key or an empty value all end in an AppException with
		// ErrorCode.e3000, so login never returns null or an empty token.
		if (token == null || StringUtil.isEmpty(String.valueOf(token))) {
			throw new AppException(ErrorCode.e3000);
		}
		return String.valueOf(token);
	}

	@Override
	public MPersonCard current(String accessToken) throws AppException {
		// The token passed in is sent as the access_token parameter.
		return get(R.string.person_current, params("access_token", accessToken), MPersonCard.class);
	}
}
