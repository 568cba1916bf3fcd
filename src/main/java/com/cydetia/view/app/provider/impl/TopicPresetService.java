/*
 * Fetches the community's send presets by filling a RequestVo with a GET request and handing it,
 * with the caller's callback, to the inherited getDataFromServer. The Gson parser decodes the
 * reply into a list of TopicPreset, and ErrorParser handles error replies. The Context kept by the
 * constructor goes both into the request and into the call.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.GsonParser;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 发送中心预置信息: the send presets (the choices of the "new" screen) of a community.
 */
public class TopicPresetService extends BaseService {

	private Context mContext;

	public TopicPresetService(Context context) {
		this.mContext = context;
	}

	/**
	 * All send presets of the community; onSuccess gets a List&lt;TopicPreset&gt;.
	 */
	public void getTopicPresetAll(String token, String communityID, IDataCallback callback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.topic_preset_all;
		vo.isPost = false;
		vo.requestDataMap = new HashMap<String, String>();
		// An empty token or community id is left out of the query instead of being sent as an
		// empty value.
		if (!StringUtil.isEmpty(token)) {
			vo.requestDataMap.put("access_token", token);
		}
		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		// A new parser is built for each request, typed through TypeToken so that onSuccess
		// receives a List<TopicPreset> rather than raw maps.
		vo.parser = new GsonParser<List<TopicPreset>>(new TypeToken<List<TopicPreset>>(){}.getType());
		vo.errorParser = new ErrorParser();
		getDataFromServer(mContext, vo, callback);
	}
}
