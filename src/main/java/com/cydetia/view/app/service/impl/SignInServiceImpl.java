/*
 * Runs each sign-in request in a new MAsyncTask, built with the caller's callback and the context
 * held by BaseService. The task's doBackground looks up a SignInProvider through ProviderFactory
 * and calls the matching method with the arguments captured from the caller; those arguments are
 * final so the anonymous task can capture them. Every method starts its task with execute and
 * returns at once, so results reach the caller only through the callback.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.main.provider.ProviderFactory;

public class SignInServiceImpl extends BaseService implements SignInService {

	public SignInServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getGroupSignInList(final String communityID, final String groupID, final int page,
			DataCallbackHandler<Void, Void, MPageObject<MSignGroup>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MSignGroup>>(callback, mContext) {
			@Override
			protected MPageObject<MSignGroup> doBackground(Void... params) {
				// The provider is looked up inside the background work on every call rather than
				// kept in a field.
				return ProviderFactory.getSignInProvider(mContext).getGroupSignInList(communityID, groupID, page);
			}
		}.execute();
	}

	@Override
	public void getPersonSignInList(final String groupID, final String communityID, final int page, final int count,
			DataCallbackHandler<Void, Void, MPageObject<MDateMood>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MDateMood>>(callback, mContext) {
			@Override
			protected MPageObject<MDateMood> doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).getPersonSignInList(groupID, communityID, page, count);
			}
		}.execute();
	}

	@Override
	public void getSignInHistory(final String tagName, final String communityID, final String month,
			DataCallbackHandler<Void, Void, MPageObject<MPersonMood>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MPersonMood>>(callback, mContext) {
			@Override
			protected MPageObject<MPersonMood> doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).getSignInHistory(tagName, communityID, month);
			}
		}.execute();
	}

	@Override
	public void addSignIn(final String tagName, final String communityID, final String location, final String face,
			DataCallbackHandler<Void, Void, MReturnObject> callback) {
		new MAsyncTask<Void, Void, MReturnObject>(callback, mContext) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// The sign-in itself follows the same pattern. Each call builds its own task, so
				// two quick calls send two separate add requests.
				return ProviderFactory.getSignInProvider(mContext).addSignIn(tagName, communityID, location, face);
			}
		}.execute();
	}
}
