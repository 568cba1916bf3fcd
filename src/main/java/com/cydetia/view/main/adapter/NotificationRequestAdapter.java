package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.List;

/**
 * The "requests" tab of the notification center: invitations and join or quit applications, each
 * with agree and refuse buttons while undealt, drawn by NotificationSetupUtils
 * (R.layout.adapter_notification, request section).
 */
public class NotificationRequestAdapter extends MBaseAdapter {

	/**
	 * Held by reference; the screen refills it and calls notifyDataSetChanged.
	 */
	private List<MInviteNotification> inviteNotificationList;

	/**
	 * The rows read the current user's token and community from the cache when they answer, so
	 * the token, user and community given here are not kept.
	 */
	public NotificationRequestAdapter(Context context, String accessToken, String userID, String communityID,
			List<MInviteNotification> inviteNotificationList) {
		super(context);
		this.inviteNotificationList = inviteNotificationList;
	}

	@Override
	public int getCount() {
		return inviteNotificationList.size();
	}

	@Override
	public Object getItem(int position) {
		return inviteNotificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationSetupUtils notificationFactory = new NotificationSetupUtils(mContext, imageLoader, defaultOptions);
		return notificationFactory.setupRequest(convertView, inviteNotificationList.get(position));
	}
}
