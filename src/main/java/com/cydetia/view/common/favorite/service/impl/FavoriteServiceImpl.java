/*
 * Runs each favourite action off the main thread in an MAsyncTask, which hands the result to the
 * caller's handler. add and cancel first fill in a missing community ID from the argument. They
 * then change the server through the HTTP provider, then the cached feed through the database
 * provider, and finally set the feed's count to the server's answer. list only asks the server.
 */
package com.cydetia.view.common.favorite.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.favorite.service.FavoriteService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FavoriteServiceImpl extends BaseService implements FavoriteService {

	public FavoriteServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void add(final MFeed feed, final String feedTypeID, final String communityID,
			DataCallbackHandler<Void, Void, Integer> handler) {
		new MAsyncTask<Void, Void, Integer>(handler, mContext) {
			@Override
			protected Integer doBackground(Void... params) {
				// The feed object is changed in place, so the caller's instance keeps this
				// community ID afterwards.
				if (StringUtil.isEmpty(feed.getCommunityID())) {
					feed.setCommunityID(communityID);
				}
				Integer count = ProviderFactory.getFavoriteProvider(mContext).add(feed, feedTypeID);
				if (count != null) {
					// the database provider counts this favourite itself, so the cached copy ends at the server's count
					feed.setCollectionNum(count - 1);
				}
				Integer local = ProviderFactory.getFavoriteDBProvider(mContext).add(feed, feedTypeID);
				// With no count from the server, the database provider's result is returned, and
				// the count it left on the feed stays.
				if (count == null) {
					return local;
				}
				// Example: the server answers 5, the feed is set to 4, the database step adds one,
				// and here the feed is pinned to 5.
				feed.setCollectionNum(count);
				return count;
			}
		}.execute();
	}

	@Override
	public void cancel(final MFeed feed, final String feedTypeID, final String communityID,
			DataCallbackHandler<Void, Void, Integer> handler) {
		new MAsyncTask<Void, Void, Integer>(handler, mContext) {
			@Override
			protected Integer doBackground(Void... params) {
				if (StringUtil.isEmpty(feed.getCommunityID())) {
					feed.setCommunityID(communityID);
				}
				Integer count = ProviderFactory.getFavoriteProvider(mContext).cancel(feed, feedTypeID);
				if (count != null) {
					// the database provider takes this favourite off itself, so the cached copy ends at the server's count
					feed.setCollectionNum(count + 1);
				}
				Integer local = ProviderFactory.getFavoriteDBProvider(mContext).cancel(feed, feedTypeID);
				if (count == null) {
					return local;
				}
				// Same for cancel: a server answer of 5 becomes 6 before the database step and 5
				// again here.
				feed.setCollectionNum(count);
				return count;
			}
		}.execute();
	}

	@Override
	public void list(final Integer page, final Integer pageSize, final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler, mContext) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				return ProviderFactory.getFavoriteProvider(mContext).list(page, pageSize, feedID, communityID);
			}
		}.execute();
	}
}
