/*
 * Fetches the group ranking of a community: findRankGroups sends communityID and count in a GET
 * through HttpClientFactory to an endpoint string read from resources. It parses the JSON reply
 * into a list of MGroupMini; failures are not caught here.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.provider.RankGroupProvider;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RankGroupProvider over HTTP.
 */
public class RankGroupProviderImpl implements RankGroupProvider {

	private Context mContext;

	public RankGroupProviderImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public List<MGroupMini> findRankGroups(String communityID, Integer count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("count", count);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.plaza_group_show), params);
		// The TypeToken subclass keeps the List<MGroupMini> element type, which a class literal
		// would lose to erasure.
		return JSONUtil.parseJSON(json, new TypeToken<List<MGroupMini>>() {}.getType());
	}
}
