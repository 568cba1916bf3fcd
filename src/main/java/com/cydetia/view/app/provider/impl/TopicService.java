/*
 * Builds GET requests for topic lists and passes them to the inherited getDataFromServer along
 * with the caller's callback. Both public methods fill a fresh RequestVo with the stored context,
 * a string resource id for the URL and any optional query parameters. Each request gets a
 * TopicListParser for results and an ErrorParser for failures.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.TopicListParser;
import com.cydetia.view.tianan.R;

import java.util.HashMap;

/**
 * 话题信息实现类
 *
 */
public class TopicService extends BaseService {

    /**
     * Context set once in the constructor; it goes on every request and is also the first argument
     * to getDataFromServer.
     */
    private Context mContext;

	public TopicService(Context context) {
        mContext = context;
	}

    /**
     * 热门话题
     */
    public void getHotTopics(String token, String communityID, String groupIDs, Integer count, IDataCallback callback) {

        // 请求VO
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;

        // 请求URl
        requestVo.requestUrl = R.string.topic_hotline;

        // get请求
        requestVo.isPost = false;

        // 请求参数
        requestVo.requestDataMap = new HashMap<String, String>();
        // Each parameter is added only when StringUtil.isEmpty says it has a value, so a missing
        // value is left out of the map rather than sent blank.
        if (!StringUtil.isEmpty(token)) {
            requestVo.requestDataMap.put("access_token", token);
        }
        if (!StringUtil.isEmpty(communityID)) {
            requestVo.requestDataMap.put("communityID", communityID);
        }
        if (!StringUtil.isEmpty(groupIDs)) {
            // The groupIDs string is sent as it is, under the singular key groupID.
            requestVo.requestDataMap.put("groupID", groupIDs);
        }
        // A null count leaves the parameter out; otherwise it becomes decimal text, so 10 is sent
        // as "10".
        if (count != null) {
            requestVo.requestDataMap.put("count", "" + count);
        }

        // 解析器
        requestVo.parser = new TopicListParser();

        // 异常解析器
        requestVo.errorParser = new ErrorParser();

        // 发送请求，接收数据
        getDataFromServer(mContext, requestVo, callback);
    }

    /**
     * 搜索话题
     */
    public void searchTopic(String token, String communityID, String groupIDs, String searchKey, IDataCallback callback) {
        // 请求VO
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;

        // 请求URl
        requestVo.requestUrl = R.string.topic_search;

        // get请求
        requestVo.isPost = false;

        // 请求参数
        requestVo.requestDataMap = new HashMap<String, String>();
        if (!StringUtil.isEmpty(token)) {
            requestVo.requestDataMap.put("access_token", token);
        }
        if (!StringUtil.isEmpty(communityID)) {
            requestVo.requestDataMap.put("communityID", communityID);
        }
        if (!StringUtil.isEmpty(groupIDs)) {
            requestVo.requestDataMap.put("groupID", groupIDs);
        }
        if (!StringUtil.isEmpty(searchKey)) {
            // The search key goes under the key term; with an empty key the request carries no
            // term at all.
            requestVo.requestDataMap.put("term", searchKey);
        }

        // 解析器
        requestVo.parser = new TopicListParser();

        // 异常解析器
        requestVo.errorParser = new ErrorParser();

        // 发送请求，接收数据
        getDataFromServer(mContext, requestVo, callback);
    }
}
