/*
 * Sends feed read actions to the server over HTTP: addRead posts the read mark for a feed, and
 * findReadPersons fetches one page of the persons who read it. Each call builds a parameter map,
 * sends it with HttpClientFactory to the URL held in a string resource of the stored Context, and
 * parses the JSON answer with JSONUtil into the return type.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.provider.FeedActionProvider;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * FeedActionProvider over HTTP.
 */
public class FeedActionProviderImpl implements FeedActionProvider {

	private Context mContext;

	public FeedActionProviderImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public MReturnObject addRead(String feedID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// Arguments go into the map as given, null included; unlike FeedProviderHttpImpl, no empty
		// values are filtered out here.
		String json = HttpClientFactory.post(mContext, mContext.getString(R.string.feed_read_add), params);
		return JSONUtil.parseJSON(json, MReturnObject.class);
	}

	@Override
	public MPageObject<MActionPerson> findReadPersons(String feedID, String communityID, Integer page, Integer count)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.feed_read_person), params);
		// The anonymous TypeToken subclass keeps the generic type MPageObject<MActionPerson> at
		// run time, which a plain class literal would lose.
		return JSONUtil.parseJSON(json, new TypeToken<MPageObject<MActionPerson>>() {}.getType());
	}
}
