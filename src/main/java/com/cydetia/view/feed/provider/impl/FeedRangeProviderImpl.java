/*
 * Reads and changes the visible range of a feed over HTTP: getFeedRange fetches it by GET, and
 * updateFeedRange posts a new person list and returns the range the server answers with. Both put
 * feedID and communityID into the map as given and parse the JSON answer with JSONUtil into
 * MFeedRange.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.provider.FeedRangeProvider;
import com.cydetia.view.tianan.R;

import java.util.HashMap;
import java.util.Map;

/**
 * FeedRangeProvider over HTTP.
 */
public class FeedRangeProviderImpl implements FeedRangeProvider {

	private Context mContext;

	public FeedRangeProviderImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public MFeedRange getFeedRange(String feedID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.feed_range), params);
		return JSONUtil.parseJSON(json, MFeedRange.class);
	}

	@Override
	public MFeedRange updateFeedRange(String feedID, String communityID, String personIDs) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// personIDs passes through as one string, so joining the IDs is left to the caller.
		params.put("personIDs", personIDs);
		String json = HttpClientFactory.post(mContext, mContext.getString(R.string.feed_update_range), params);
		return JSONUtil.parseJSON(json, MFeedRange.class);
	}
}
