/*
 * Wraps the read actions of the feed action provider in MAsyncTask objects. Each method creates a
 * task with the caller's handler and the Context from BaseService. The task's doBackground calls
 * the provider obtained from ProviderFactory with the captured arguments and returns the
 * provider's result as the task's result.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FeedActionServiceImpl extends BaseService implements FeedActionService {

	public FeedActionServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void readFeed(final String feedID, final String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler, mContext) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// The provider is fetched inside doBackground on every run; the arguments are
				// final so the anonymous task can capture them.
				return ProviderFactory.getFeedActionProvider(mContext).addRead(feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void findReadPersons(final String feedID, final String communityID, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MActionPerson>>(handler, mContext) {
			@Override
			protected MPageObject<MActionPerson> doBackground(Void... params) {
				return ProviderFactory.getFeedActionProvider(mContext).findReadPersons(feedID, communityID, page, count);
			}
		}.execute();
	}
}
