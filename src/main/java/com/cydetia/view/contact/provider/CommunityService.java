/*
 * Builds GET requests for two paged lists of communities and hands each one to
 * BaseService.getDataFromServer together with the caller's IDataCallback. Both methods fill a
 * RequestVo in the same way: the held context, an R.string URL key, a parameter map that skips
 * missing values, a parser for a page of communities, and an ErrorParser.
 */
package com.cydetia.view.contact.provider;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.GsonParser;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Old-style requests for the communities a user can join (the "add community" screen). Both
 * answer a page of communities (MPageObject&lt;MCommunity&gt;).
 */
public class CommunityService extends BaseService {

	private Context mContext;

	public CommunityService(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取可加入的所有社区
	 */
	public void getAllCommunities(String token, Integer page, Integer count, IDataCallback callback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.community_all_join;
		vo.isPost = false;
		vo.requestDataMap = new HashMap<String, String>();
		// An empty or null token leaves access_token out of the map instead of sending an empty
		// value.
		if (!StringUtil.isEmpty(token)) {
			vo.requestDataMap.put("access_token", token);
		}
		if (page != null) {
			// Page and count are sent as decimal strings, so page 2 becomes "2"; a null leaves
			// that key out.
			vo.requestDataMap.put("page", page + "");
		}
		if (count != null) {
			vo.requestDataMap.put("count", count + "");
		}
		vo.parser = pageParser();
		vo.errorParser = new ErrorParser();
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * 获取标签下的所有社区
	 *
	 * @param tagID the community category (tag)
	 */
	public void getAllCommunitiesByTag(String tagID, String token, Integer page, Integer count, IDataCallback callback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.community_category_tag;
		vo.isPost = false;
		vo.requestDataMap = new HashMap<String, String>();
		if (!StringUtil.isEmpty(token)) {
			vo.requestDataMap.put("access_token", token);
		}
		// With no tagID the request has no tag key at all, so only its URL sets it apart from
		// getAllCommunities.
		if (!StringUtil.isEmpty(tagID)) {
			vo.requestDataMap.put("tagID", tagID);
		}
		if (page != null) {
			vo.requestDataMap.put("page", page + "");
		}
		if (count != null) {
			vo.requestDataMap.put("count", count + "");
		}
		vo.parser = pageParser();
		vo.errorParser = new ErrorParser();
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * Each request gets a new parser. The anonymous TypeToken subclass keeps the full type
	 * MPageObject<MCommunity>, which a Class literal cannot carry for Gson.
	 */
	private static GsonParser<MPageObject<MCommunity>> pageParser() {
		return new GsonParser<MPageObject<MCommunity>>(new TypeToken<MPageObject<MCommunity>>(){}.getType());
	}
}
