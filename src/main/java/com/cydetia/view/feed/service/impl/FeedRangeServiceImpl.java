/*
 * Wraps the range calls of the feed range provider in MAsyncTask objects, one per request, built
 * with the caller's handler and the Context from BaseService. Each doBackground fetches the
 * provider from ProviderFactory and returns what it gives as the task's result.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FeedRangeServiceImpl extends BaseService implements FeedRangeService {

	public FeedRangeServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getFeedRange(final String feedID, final String communityID, DataCallbackHandler<Void, Void, MFeedRange> handler) {
		new MAsyncTask<Void, Void, MFeedRange>(handler, mContext) {
			@Override
			protected MFeedRange doBackground(Void... params) {
				return ProviderFactory.getFeedUpdateRangeProvider(mContext).getFeedRange(feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void updateFeedRange(final String feedID, final String communityID, final String personIDs,
			DataCallbackHandler<Void, Void, MFeedRange> handler) {
		new MAsyncTask<Void, Void, MFeedRange>(handler, mContext) {
			@Override
			protected MFeedRange doBackground(Void... params) {
				// personIDs goes to the provider unchanged, and the range it returns becomes the
				// task's result.
				return ProviderFactory.getFeedUpdateRangeProvider(mContext).updateFeedRange(feedID, communityID, personIDs);
			}
		}.execute();
	}
}
