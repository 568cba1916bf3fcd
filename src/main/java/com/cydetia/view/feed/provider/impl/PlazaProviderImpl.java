/*
 * Fetches the plaza of a community from the server: the block configuration as PlazaWidget
 * objects, and three lists of feeds (hot, weekly hot, weekly hot pictures). Each method sends a
 * GET through HttpClientFactory to an endpoint string read from resources. The request carries
 * communityID and, for the feed lists, count; the method then parses the JSON reply. Exceptions
 * are not caught here.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.PlazaProvider;
import com.cydetia.view.feed.provider.PlazaWidget;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PlazaProvider over HTTP.
 */
public class PlazaProviderImpl implements PlazaProvider {

	/**
	 * Built once and reused by the three feed-list methods; the TypeToken subclass keeps the
	 * List<MFeed> element type for the parser.
	 */
	private static final Type FEED_LIST = new TypeToken<List<MFeed>>() {}.getType();

	private Context mContext;

	public PlazaProviderImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public List<PlazaWidget> getPlazaConfig(String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.plaza_config_show), params);
		// Unlike the feed lists, the configuration type is built inline on every call.
		return JSONUtil.parseJSON(json, new TypeToken<List<PlazaWidget>>() {}.getType());
	}

	@Override
	public List<MFeed> findHotFeeds(String communityID, Integer count, boolean picture) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("count", count);
		// The flag is sent as a number: picture=true gives picture=1, false gives picture=0.
		params.put("picture", picture ? 1 : 0);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.plaza_feed_show), params);
		return JSONUtil.parseJSON(json, FEED_LIST);
	}

	@Override
	public List<MFeed> findWeekHotFeeds(String communityID, Integer count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("count", count);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.week_hot_feed), params);
		return JSONUtil.parseJSON(json, FEED_LIST);
	}

	@Override
	public List<MFeed> findWeekHotPics(String communityID, Integer count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("count", count);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.week_hot_pic), params);
		return JSONUtil.parseJSON(json, FEED_LIST);
	}
}
