/*
 * Fetches the community's notification lists and answers invite notifications through the server
 * API. Every public method follows the same path: build a fresh RequestVo carrying the stored
 * context, a string-resource URL, a POST flag and a parameter map, attach a result parser and an
 * ErrorParser, then pass it with the caller's IDataCallback to the inherited getDataFromServer.
 * Results therefore arrive through the callback rather than a return value. The four list calls
 * differ only in URL and parser.
 */
package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.MInviteNotificationListParser;
import com.cydetia.view.other.parser.NotificationListParser;
import com.cydetia.view.other.parser.NotificationParser;
import com.cydetia.view.tianan.R;

import java.util.HashMap;

public class NotificationService extends BaseService {
	
	/**
	 * Set once by the constructor and reused by every request, both as RequestVo.context and as
	 * the first argument to getDataFromServer.
	 */
	private Context mContext;
	
	public NotificationService(Context context) {
		super();
		this.mContext = context;
	}
	
	/**
	 * 获取社区通知
	 * @param token
	 * @param communityID
	 * @param callBack
	 */
	public void getAllNotifications(String token,String communityID,IDataCallback callBack) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		// requestUrl receives an R.string resource id, not the URL text itself.
		requestVo.requestUrl = R.string.notification_all_show;
		requestVo.isPost = false;
		// Each call builds its own RequestVo and map, so separate requests never share parameters.
		requestVo.requestDataMap = new HashMap<String, Object>();
		// Optional parameters are added only when present: a token or communityID that
		// StringUtil.isEmpty rejects is left out of the request entirely rather than sent blank.
		if (!StringUtil.isEmpty(token))
			requestVo.requestDataMap.put("access_token", token);
		if (!StringUtil.isEmpty(communityID))
			requestVo.requestDataMap.put("communityID", communityID);
		requestVo.parser = new NotificationParser();
		requestVo.errorParser = new ErrorParser();
		this.getDataFromServer(mContext, requestVo, callBack);
	}
	
	/**
	 * 获取@通知列表
	 * 
	 * @param token
	 * @param communityID
	 * @param page
	 * @param count
	 * @param callBack
	 */
	public void getAtMeNotifications(String token,String communityID,Integer page,Integer count,IDataCallback callBack) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = R.string.notification_mention_show;
		requestVo.isPost = false;
		requestVo.requestDataMap = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(token))
			requestVo.requestDataMap.put("access_token", token);
		if (!StringUtil.isEmpty(communityID))
			requestVo.requestDataMap.put("communityID", communityID);
		// Paging is optional. With page null and count 20, the map ends up holding count besides
		// the token and communityID, and no page key.
		if (page != null)
			requestVo.requestDataMap.put("page", page);
		if (count != null)
			requestVo.requestDataMap.put("count", count);
		
		// This uses the same parser as getSystemNotifications; only the URL differs between these
		// two calls.
		requestVo.parser = new NotificationListParser();
		requestVo.errorParser = new ErrorParser();
		this.getDataFromServer(mContext, requestVo, callBack);
	}
	
	/**
	 * 获取邀请通知列表
	 * 
	 * @param token
	 * @param communityID
	 * @param page
	 * @param count
	 * @param callBack
	 */
	public void getOperationNotifications(String token,String communityID,Integer page,Integer count,IDataCallback callBack) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = R.string.notification_operation_show;
		requestVo.isPost = false;
		requestVo.requestDataMap = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(token))
			requestVo.requestDataMap.put("access_token", token);
		if (!StringUtil.isEmpty(communityID))
			requestVo.requestDataMap.put("communityID", communityID);
		if (page != null)
			requestVo.requestDataMap.put("page", page);
		if (count != null)
			requestVo.requestDataMap.put("count", count);
		
		// Invite notifications use MInviteNotificationListParser, the only list call here with its
		// own parser class.
		requestVo.parser = new MInviteNotificationListParser();
		requestVo.errorParser = new ErrorParser();
		this.getDataFromServer(mContext, requestVo, callBack);
	}
	
	/**
	 * 获取系统通知列表
	 * 
	 * @param token
	 * @param communityID
	 * @param page
	 * @param count
	 * @param callBack
	 */
	public void getSystemNotifications(String token,String communityID,Integer page,Integer count,IDataCallback callBack) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = R.string.notification_system_show;
		requestVo.isPost = false;
		requestVo.requestDataMap = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(token))
			requestVo.requestDataMap.put("access_token", token);
		if (!StringUtil.isEmpty(communityID))
			requestVo.requestDataMap.put("communityID", communityID);
		if (page != null)
			requestVo.requestDataMap.put("page", page);
		if (count != null)
			requestVo.requestDataMap.put("count", count);

		requestVo.parser = new NotificationListParser();
		requestVo.errorParser = new ErrorParser();
		this.getDataFromServer(mContext, requestVo, callBack);
	}
	
	/**
	 * 处理邀请通知
	 * 
	 * @param token
	 * @param inviteNotificationID
	 * @param result
	 * @param type
	 * @param communityID
	 * @param callBack
	 */
	public void handleInviteNotification(String token,String inviteNotificationID,String result,Integer type,String communityID,IDataCallback callBack) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = R.string.notification_operation_approve;
		// This is the only POST in this class; the four list fetches set isPost to false.
		requestVo.isPost = true;
		requestVo.requestDataMap = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(token))
			requestVo.requestDataMap.put("access_token", token);
		if (!StringUtil.isEmpty(inviteNotificationID))
			requestVo.requestDataMap.put("inviteNotificationID", inviteNotificationID);
		if (!StringUtil.isEmpty(result))
			requestVo.requestDataMap.put("result", result);
		// type is an Integer and is added only when non-null, while the string fields are filtered
		// through StringUtil.isEmpty.
		if (type != null)
			requestVo.requestDataMap.put("type", type);
		if (!StringUtil.isEmpty(communityID))
			requestVo.requestDataMap.put("communityID", communityID);

		// No response parser is attached for this call; only the ErrorParser is supplied.
		requestVo.parser = null;
		requestVo.errorParser = new ErrorParser();
		this.getDataFromServer(mContext, requestVo, callBack);
	}
	
}
