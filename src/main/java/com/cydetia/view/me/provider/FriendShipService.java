/*
 * Builds one server request for each of four friendship operations and hands it, with the caller's
 * callback, to the inherited getDataFromServer. The two list calls are GET requests whose
 * responses go through PersonListParser, and the two actions are POST requests that set only an
 * ErrorParser. Each method fills a fresh RequestVo with the stored context and a string resource
 * ID as the URL. It adds a parameter only when its value is present, so a null or empty argument
 * leaves that key out of the request instead of sending a blank value.
 */
package com.cydetia.view.me.provider;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.PersonListParser;
import com.cydetia.view.tianan.R;

import java.util.HashMap;

public class FriendShipService extends BaseService{
	/**
	 * Set once by the constructor; used both as the request's context and as the context passed to
	 * getDataFromServer.
	 */
	private Context mContext;
	public FriendShipService(Context context){
		this.mContext = context;
	}
	/**
	 * GET request to the friendship_followed resource, loading one page of person cards;
	 * PersonDetailActivity's category 0 casts the result to MPageObject<MPersonCard>.
	 */
	public void getFolloweds(String accessToken, Integer page, Integer count, String personID, String communityID, IDataCallback callbackListener){
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		// requestUrl takes a string resource ID here, not a literal address.
		vo.requestUrl = R.string.friendship_followed;
		vo.isPost = false;
		vo.requestDataMap = new HashMap<String, String>();
		
		if (!StringUtil.isEmpty(accessToken)) {
			vo.requestDataMap.put("access_token", accessToken);
		}
		
		if (page != null) {
			// Integers become decimal strings by concatenation (page 2 becomes "2"); a null page
			// or count leaves the key out of the request.
			vo.requestDataMap.put("page", page + "");
		}
		
		if (count != null) {
			vo.requestDataMap.put("count", count + "");
		}

		if (!StringUtil.isEmpty(personID)) {
			vo.requestDataMap.put("personID", personID);
		}

		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		// The list parser for success and the error parser for failures are both set before
		// sending.
		vo.parser = new PersonListParser();
		vo.errorParser = new ErrorParser();
		getDataFromServer(mContext, vo, callbackListener);
	}
	
	/**
	 * Same request shape as getFolloweds, sent to the friendship_followers resource;
	 * PersonDetailActivity's category 1 uses it.
	 */
	public void getFollowers(String accessToken, Integer page, Integer count, String personID, String communityID, IDataCallback callbackListener){
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.friendship_followers;
		vo.isPost = false;
		vo.requestDataMap = new HashMap<String, String>();
		
		if (!StringUtil.isEmpty(accessToken)) {
			vo.requestDataMap.put("access_token", accessToken);
		}
		
		if (page != null) {
			vo.requestDataMap.put("page", page + "");
		}
		
		if (count != null) {
			vo.requestDataMap.put("count", count + "");
		}
		
		if (!StringUtil.isEmpty(personID)) {
			vo.requestDataMap.put("personID", personID);
		}

		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		vo.parser = new PersonListParser();
		vo.errorParser = new ErrorParser();
		getDataFromServer(mContext, vo, callbackListener);
	}
	
	/**
	 * POST to friendship_create with no paging parameters; only the token and the two IDs are
	 * sent.
	 */
	public void followedPerson(String accessToken, String personID, String communityID,IDataCallback callbackListener){
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.friendship_create;
		vo.isPost = true;
		vo.requestDataMap = new HashMap<String, String>();
		
		if (!StringUtil.isEmpty(accessToken)) {
			vo.requestDataMap.put("access_token", accessToken);
		}
		
		if (!StringUtil.isEmpty(personID)) {
			vo.requestDataMap.put("personID", personID);
		}

		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		// No parser is set for a successful response; only failures are parsed, through
		// ErrorParser.
		vo.parser = null;
		vo.errorParser = new ErrorParser();
		getDataFromServer(mContext, vo, callbackListener);
	}
	
	/**
	 * Mirrors followedPerson but posts to the friendship_destroy resource.
	 */
	public void cancelFollowedPerson(String accessToken, String personID, String communityID,IDataCallback callbackListener){
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.friendship_destroy;
		vo.isPost = true;
		vo.requestDataMap = new HashMap<String, String>();
		if (!StringUtil.isEmpty(accessToken)) {
			vo.requestDataMap.put("access_token", accessToken);
		}
		if (!StringUtil.isEmpty(personID)) {
			vo.requestDataMap.put("personID", personID);
		}
		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		vo.parser = null;
		vo.errorParser = new ErrorParser();
		getDataFromServer(mContext, vo, callbackListener);
	}
}
