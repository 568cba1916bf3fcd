/*
 * Logs a user in on a background task. The person provider turns the name and password into a
 * token, then reads the current person's card with that token. The token, person ID and name are
 * then stored in DJCacheUtil, with the community fields when the card has a community ID. The
 * card, or null, is returned from doBackground to the MAsyncTask built with the caller's handler.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;

public class LoginServiceImpl extends BaseService implements LoginService {

	public LoginServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void login(final String userName, final String password, DataCallbackHandler<Void, Void, MPersonCard> handler) {
		new MAsyncTask<Void, Void, MPersonCard>(handler, mContext) {
			@Override
			protected MPersonCard doBackground(Void... params) {
				PersonProvider provider = ProviderFactory.getPersonProvider(mContext);
				String token = provider.login(userName, password);
				// The new token is passed in directly because it is only stored in the cache
				// further down.
				MPersonCard card = provider.current(token);
				// Returning before anything is stored leaves the cached session as it was when no
				// card comes back.
				if (card == null) {
					return null;
				}
				// A trial account logging in over a normal one: the normal session is kept aside
				// and comes back when the trial ends (DJCacheUtil.clear(ClearTypeCurrent)).
				if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
					DJCacheUtil.keepFormalSession();
				}
				DJCacheUtil.keepToken(token);
				DJCacheUtil.keepPersonID(card.getpID());
				DJCacheUtil.keep(DJCacheUtil.KEY_PERSON_NAME, card.getpName());
				if (StringUtil.isNotEmpty(card.getcID())) {
					DJCacheUtil.keepCommunityID(card.getcID());
					DJCacheUtil.keep(DJCacheUtil.KEY_COMMUNITY_NAME, card.getcName());
					DJCacheUtil.keep(DJCacheUtil.KEY_COMMUNITY_SHORT_CHAIN, card.getShortChain());
				} else {
					// Without these removals, a community from an earlier session would stay
					// cached for a person whose card has no community.
					DJCacheUtil.remove(DJCacheUtil.KEY_COMMUNITY_ID);
					DJCacheUtil.remove(DJCacheUtil.KEY_COMMUNITY_NAME);
					DJCacheUtil.remove(DJCacheUtil.KEY_COMMUNITY_SHORT_CHAIN);
				}
				return card;
			}
		}.execute();
	}
}
