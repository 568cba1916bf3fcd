package com.cydetia.view.feed.provider;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.GsonParser;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 评论请求 (old style): each call builds a RequestVo and sends it through getDataFromServer.
 * Empty or null arguments are left out of the request. New comments are sent by UploadService.
 */
public class CommentService extends BaseService {

	private Context mContext;

	public CommentService(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取评论列表: GET get_comment; the callback gets an MPageObject&lt;MComment&gt;.
	 *
	 * @param token access token
	 * @param page page number, from "1"
	 * @param count page size
	 * @param sourceID ID of the commented object (the feed ID)
	 * @param sourceType kind of the commented object ("1" a feed)
	 */
	public void getComments(String token, String communityID, String page, String count, String sourceID, String sourceType,
			IDataCallback callback) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = R.string.get_comment;
		requestVo.isPost = false;
		requestVo.requestDataMap = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(token)) {
			requestVo.requestDataMap.put("access_token", token);
		}
		if (!StringUtil.isEmpty(communityID)) {
			requestVo.requestDataMap.put("communityID", communityID);
		}
		if (!StringUtil.isEmpty(page)) {
			requestVo.requestDataMap.put("page", page);
		}
		if (!StringUtil.isEmpty(count)) {
			requestVo.requestDataMap.put("count", count);
		}
		if (!StringUtil.isEmpty(sourceID)) {
			requestVo.requestDataMap.put("sourceID", sourceID);
		}
		if (!StringUtil.isEmpty(sourceType)) {
			requestVo.requestDataMap.put("sourceType", sourceType);
		}
		requestVo.parser = new GsonParser<MPageObject<MComment>>(new TypeToken<MPageObject<MComment>>() {}.getType());
		requestVo.errorParser = new ErrorParser();
		getDataFromServer(mContext, requestVo, callback);
	}

	/**
	 * 删除评论: POST destroy_comment; success carries no data.
	 *
	 * @param commentID the comment
	 * @param objID ID of the commented object (the feed ID)
	 * @param sourceType kind of the commented object (Constants.C_iCommentSourceType_Feed)
	 */
	public void deleteComment(String token, String commentID, String objID, Integer sourceType, String communityID,
			IDataCallback callback) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = R.string.destroy_comment;
		requestVo.isPost = true;
		requestVo.requestDataMap = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(token)) {
			requestVo.requestDataMap.put("access_token", token);
		}
		if (!StringUtil.isEmpty(commentID)) {
			requestVo.requestDataMap.put("commentID", commentID);
		}
		if (!StringUtil.isEmpty(objID)) {
			requestVo.requestDataMap.put("objID", objID);
		}
		if (sourceType != null) {
			requestVo.requestDataMap.put("sourceType", sourceType);
		}
		if (!StringUtil.isEmpty(communityID)) {
			requestVo.requestDataMap.put("communityID", communityID);
		}
		requestVo.parser = null;
		requestVo.errorParser = new ErrorParser();
		getDataFromServer(mContext, requestVo, callback);
	}

	/**
	 * 我收到的评论: GET comment_to_me; the callback gets an MPageObject&lt;MComment&gt;.
	 */
	public void getCommentsToMe(String token, Integer page, Integer count, Integer sourceType, String communityID,
			IDataCallback callback) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = R.string.comment_to_me;
		requestVo.isPost = false;
		requestVo.requestDataMap = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(token)) {
			requestVo.requestDataMap.put("access_token", token);
		}
		if (page != null) {
			requestVo.requestDataMap.put("page", page);
		}
		if (count != null) {
			requestVo.requestDataMap.put("count", count);
		}
		if (sourceType != null) {
			requestVo.requestDataMap.put("sourceType", sourceType);
		}
		if (!StringUtil.isEmpty(communityID)) {
			requestVo.requestDataMap.put("communityID", communityID);
		}
		requestVo.parser = new GsonParser<MPageObject<MComment>>(new TypeToken<MPageObject<MComment>>() {}.getType());
		requestVo.errorParser = new ErrorParser();
		getDataFromServer(mContext, requestVo, callback);
	}
}
