/*
 * Turns each favourite call into one request to the server address named by a string resource,
 * with the parameters built by params from name and value pairs. list passes a Gson TypeToken
 * because the generic page type cannot be named by a plain Class. add and cancel post and read a
 * plain Integer.
 */
package com.cydetia.view.common.favorite.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.favorite.provider.FavoriteProvider;
import com.cydetia.view.main.provider.impl.BaseHttpProvider;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

/**
 * Favourites on the server. add and cancel answer the feed's new favourite count (a JSON number).
 */
public class FavoriteProviderHttpImpl extends BaseHttpProvider implements FavoriteProvider {

	public FavoriteProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MPageObject<MFeed> list(Integer page, Integer pageSize, String feedID, String communityID)
			throws AppException {
		return get(R.string.favorite_feed_show, params("page", page, "count", pageSize, "feedID", feedID,
				"communityID", communityID), new TypeToken<MPageObject<MFeed>>(){}.getType());
	}

	@Override
	public Integer add(MFeed feed, String feedTypeID) throws AppException {
		// The community comes from the feed itself, so the service fills it in beforehand when it
		// is empty.
		return post(R.string.favorite_create, params("feedID", feed.getFeedID(), "feedTypeID", feedTypeID,
				"communityID", feed.getCommunityID()), Integer.class);
	}

	@Override
	public Integer cancel(MFeed feed, String feedTypeID) throws AppException {
		return post(R.string.favorite_destroy, params("feedID", feed.getFeedID(), "feedTypeID", feedTypeID,
				"communityID", feed.getCommunityID()), Integer.class);
	}
}
