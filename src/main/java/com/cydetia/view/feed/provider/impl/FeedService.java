package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.GsonParser;
import com.cydetia.view.other.parser.Parser;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.HashMap;

/**
 * 信息流请求 (old style): each call builds a RequestVo and sends it through getDataFromServer.
 * Empty or null arguments are left out of the request.
 */
public class FeedService extends BaseService {

	private Context mContext;

	public FeedService(Context context) {
		this.mContext = context;
	}

	/**
	 * 赞: POST feed_praise_add; success carries no data.
	 */
	public void insertPraise(String token, String feedID, String communityID, IDataCallback callback) {
		RequestVo requestVo = feedRequest(R.string.feed_praise_add, true, token, feedID, communityID);
		requestVo.parser = null;
		getDataFromServer(mContext, requestVo, callback);
	}

	/**
	 * 取消赞: POST feed_praise_cancel; success carries no data.
	 */
	public void deletePraise(String token, String feedID, String communityID, IDataCallback callback) {
		RequestVo requestVo = feedRequest(R.string.feed_praise_cancel, true, token, feedID, communityID);
		requestVo.parser = null;
		getDataFromServer(mContext, requestVo, callback);
	}

	/**
	 * 删除信息: POST feed_destroy; success carries no data.
	 */
	public void deleteFeed(String token, String feedID, String communityID, IDataCallback callback) {
		RequestVo requestVo = feedRequest(R.string.feed_destroy, true, token, feedID, communityID);
		requestVo.parser = null;
		getDataFromServer(mContext, requestVo, callback);
	}

	/**
	 * 赞过的人: GET feed_praise_person; the callback gets an MPageObject&lt;MActionPerson&gt;.
	 */
	public void getPraisePerson(String token, String feedID, String communityID, String page, String count,
			IDataCallback callback) {
		RequestVo requestVo = feedRequest(R.string.feed_praise_person, false, token, feedID, communityID);
		if (!StringUtil.isEmpty(page)) {
			requestVo.requestDataMap.put("page", page);
		}
		if (!StringUtil.isEmpty(count)) {
			requestVo.requestDataMap.put("count", count);
		}
		requestVo.parser = new GsonParser<MPageObject<MActionPerson>>(new TypeToken<MPageObject<MActionPerson>>() {}.getType());
		getDataFromServer(mContext, requestVo, callback);
	}

	/**
	 * 群组信息: GET feed_group_timeline; the callback gets an MPageObject&lt;MFeed&gt;.
	 *
	 * @param type feed info types, e.g. "1,3,5,11,13"
	 * @param maxTime the query time of the first page, for the following pages
	 */
	public void getGroupFeed(String token, String communityID, String page, String count, String type, String maxTime,
			String groupID, IDataCallback callback) {
		RequestVo requestVo = request(R.string.feed_group_timeline, false, token, communityID);
		if (!StringUtil.isEmpty(page)) {
			requestVo.requestDataMap.put("page", page);
		}
		if (!StringUtil.isEmpty(count)) {
			requestVo.requestDataMap.put("count", count);
		}
		if (!StringUtil.isEmpty(type)) {
			requestVo.requestDataMap.put("type", type);
		}
		if (!StringUtil.isEmpty(maxTime)) {
			requestVo.requestDataMap.put("maxTime", maxTime);
		}
		if (!StringUtil.isEmpty(groupID)) {
			requestVo.requestDataMap.put("groupID", groupID);
		}
		requestVo.parser = feedPageParser();
		getDataFromServer(mContext, requestVo, callback);
	}

	/**
	 * 个人信息: GET feed_user_timeline; the callback gets an MPageObject&lt;MFeed&gt;.
	 */
	public void getUserFeed(String token, String personID, String communityID, Integer page, Integer count, String type,
			String maxTime, IDataCallback callback) {
		RequestVo requestVo = request(R.string.feed_user_timeline, false, token, communityID);
		if (!StringUtil.isEmpty(personID)) {
			requestVo.requestDataMap.put("personID", personID);
		}
		if (page != null) {
			requestVo.requestDataMap.put("page", page);
		}
		if (count != null) {
			requestVo.requestDataMap.put("count", count);
		}
		if (!StringUtil.isEmpty(type)) {
			requestVo.requestDataMap.put("type", type);
		}
		if (!StringUtil.isEmpty(maxTime)) {
			requestVo.requestDataMap.put("maxTime", maxTime);
		}
		requestVo.parser = feedPageParser();
		getDataFromServer(mContext, requestVo, callback);
	}

	/**
	 * 话题信息: GET feed_topic_timeline; the callback gets an MPageObject&lt;MFeed&gt;.
	 *
	 * @param topicName the topic without the enclosing "#"
	 */
	public void getTopicFeed(String token, Integer page, Integer count, String groupID, String topicID, String topicName,
			String type, String communityID, String maxTime, IDataCallback callback) {
		RequestVo requestVo = request(R.string.feed_topic_timeline, false, token, communityID);
		if (page != null) {
			requestVo.requestDataMap.put("page", page);
		}
		if (count != null) {
			requestVo.requestDataMap.put("count", count);
		}
		if (!StringUtil.isEmpty(groupID)) {
			requestVo.requestDataMap.put("groupID", groupID);
		}
		if (!StringUtil.isEmpty(topicID)) {
			requestVo.requestDataMap.put("topicID", topicID);
		}
		if (!StringUtil.isEmpty(topicName)) {
			requestVo.requestDataMap.put("topicName", topicName);
		}
		if (!StringUtil.isEmpty(type)) {
			requestVo.requestDataMap.put("type", type);
		}
		if (!StringUtil.isEmpty(maxTime)) {
			requestVo.requestDataMap.put("maxTime", maxTime);
		}
		requestVo.parser = feedPageParser();
		getDataFromServer(mContext, requestVo, callback);
	}

	/**
	 * 分享页: GET feedShare (requestType 1, a feed) or blogShare (any other type, a blog); the
	 * callback gets the answer as the JSON text itself, e.g. {"detailID": "..."}.
	 *
	 * @param infoID the feed ID, or the ID of the blog
	 */
	public void getSharePage(String token, String communityID, String infoID, int requestType, IDataCallback callback) {
		RequestVo requestVo = request(requestType == 1 ? R.string.feedShare : R.string.blogShare, false, token, communityID);
		if (!StringUtil.isEmpty(infoID)) {
			requestVo.requestDataMap.put("infoID", infoID);
		}
		requestVo.parser = new Parser<String>() {
			@Override
			public String parse(String paramString) throws JSONException {
				return paramString;
			}
		};
		getDataFromServer(mContext, requestVo, callback);
	}

	private RequestVo feedRequest(int url, boolean isPost, String token, String feedID, String communityID) {
		RequestVo requestVo = request(url, isPost, token, communityID);
		if (!StringUtil.isEmpty(feedID)) {
			requestVo.requestDataMap.put("feedID", feedID);
		}
		return requestVo;
	}

	private RequestVo request(int url, boolean isPost, String token, String communityID) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = url;
		requestVo.isPost = isPost;
		requestVo.requestDataMap = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(token)) {
			requestVo.requestDataMap.put("access_token", token);
		}
		if (!StringUtil.isEmpty(communityID)) {
			requestVo.requestDataMap.put("communityID", communityID);
		}
		requestVo.errorParser = new ErrorParser();
		return requestVo;
	}

	private static Parser<MPageObject<MFeed>> feedPageParser() {
		return new GsonParser<MPageObject<MFeed>>(new TypeToken<MPageObject<MFeed>>() {}.getType());
	}
}
