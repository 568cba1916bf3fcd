/*
 * Each method turns its arguments into a parameter map and sends it with HttpClientFactory.get,
 * together with the Context and an endpoint string read from the app resources. It then parses the
 * returned JSON into a model. The four paged queries build their map through pageParams
 * (communityID, page, count); getCommentsToMe then adds sourceType, while getAllNotifications
 * sends only communityID. Nothing is caught, so a failure in the request or the parse reaches the
 * caller as the thrown exception.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.feed.provider.NotificationProvider;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * NotificationProvider over HTTP; the same endpoints as the old-style
 * main.provider.NotificationService, for code that runs off the main thread.
 */
public class NotificationProviderHttpImpl implements NotificationProvider {

	/**
	 * Used twice per call: to look up the endpoint string and as the first argument of
	 * HttpClientFactory.get.
	 */
	private Context mContext;

	public NotificationProviderHttpImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public MNotificationAll getAllNotifications(String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.notification_all_show), params);
		return JSONUtil.parseJSON(json, MNotificationAll.class);
	}

	@Override
	public MPageObject<MNotification> getAtMeNotifications(String communityID, Integer page, Integer count) throws AppException {
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.notification_mention_show),
				pageParams(communityID, page, count));
		// The anonymous TypeToken subclass carries the full type MPageObject<MNotification>; the
		// class literal MPageObject.class alone would lose the element type to erasure.
		return JSONUtil.parseJSON(json, new TypeToken<MPageObject<MNotification>>() {}.getType());
	}

	@Override
	public MPageObject<MNotification> getSystemNotifications(String communityID, Integer page, Integer count) throws AppException {
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.notification_system_show),
				pageParams(communityID, page, count));
		return JSONUtil.parseJSON(json, new TypeToken<MPageObject<MNotification>>() {}.getType());
	}

	@Override
	public MPageObject<MInviteNotification> getOperationNotifications(String communityID, Integer page, Integer count)
			throws AppException {
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.notification_operation_show),
				pageParams(communityID, page, count));
		// Unlike the mention and system lists, operation notifications are parsed with
		// MInviteNotification as the element type.
		return JSONUtil.parseJSON(json, new TypeToken<MPageObject<MInviteNotification>>() {}.getType());
	}

	@Override
	public MPageObject<MComment> getCommentsToMe(String communityID, Integer page, Integer count, Integer sourceType)
			throws AppException {
		Map<String, Object> params = pageParams(communityID, page, count);
		// pageParams returns a new map on each call, so adding sourceType here changes only this
		// request.
		params.put("sourceType", sourceType);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.comment_to_me), params);
		return JSONUtil.parseJSON(json, new TypeToken<MPageObject<MComment>>() {}.getType());
	}

	/**
	 * Values go in as given, nulls included; for example page 2 and count 20 give the entries
	 * communityID, page=2 and count=20.
	 */
	private static Map<String, Object> pageParams(String communityID, Integer page, Integer count) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		return params;
	}
}
