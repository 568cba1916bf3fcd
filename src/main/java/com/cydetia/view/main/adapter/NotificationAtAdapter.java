package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * 消息通知的适配器
 */
public class NotificationAtAdapter extends MBaseAdapter {
	
	/**
	 * A notification renders only when its type matches one of the branches below.
	 */
	private List<MNotification> notificationList;
	private Gson gson;
	private static final Object EMPTY_ROW_TAG = new Object();
	
	public NotificationAtAdapter(Context context, List<MNotification> notificationList) {
		super(context);
		this.notificationList = notificationList;
		this.gson = new Gson();
	}

	@Override
	public int getCount() {
		return notificationList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MNotification notification = notificationList.get(position);
		if (!isRenderable(notification)) {
			View emptyRow = new View(mContext);
			emptyRow.setTag(EMPTY_ROW_TAG);
			return emptyRow;
		}
		if (convertView != null && convertView.getTag() == EMPTY_ROW_TAG) {
			convertView = null;
		}
		// A new helper is built for every row bind.
		NotificationSetupUtils notificationFactory = new NotificationSetupUtils(mContext, imageLoader, defaultOptions);
		if (notification.getNotificationType() != null) {
			// 系统通知
			if (notification.getNotificationType() == 1) {
				// A null subtype, 26 or 30 goes to setupSystem. The other subtypes render only if
				// listed below.
				if (notification.getSubNotificationType() != null &&
						notification.getSubNotificationType() != 26 && notification.getSubNotificationType() != 30) {
					if ((notification.getSubNotificationType() == 27 || notification.getSubNotificationType() == 28
							|| notification.getSubNotificationType() == 29 || notification.getSubNotificationType() == 31
							|| notification.getSubNotificationType() == 32)) {
						// Blank content is given an empty row before this point.
						if (!StringUtil.isBlank(notification.getNotificationContent())) {
							// The content here is JSON for a ServiceReceipt.
							ServiceReceipt receipt = gson.fromJson(notification.getNotificationContent(), ServiceReceipt.class);
							// A null click listener means rows in this adapter have no click
							// handling.
							convertView = notificationFactory
									.setupServiceReceipts(convertView, receipt, notification, null);
						}
					}
				} else {
					convertView = notificationFactory
							.setupSystem(convertView, notification.getSubNotificationType(),
									notification.getNotificationTime(), notification.getNotificationContent());
				}
			} 
			// 消息评论通知
			else if (notification.getNotificationType() == 5) {
				MComment comment = notification.getComment();
				convertView = notificationFactory
						.setupNotificationComment(convertView, comment);
			} 
			// 关注通知
			else if (notification.getNotificationType() == 6) {
				convertView = notificationFactory
						.setupFollow(convertView, notification.getNotificationTime(),
								notification.getPersonID());
			} 
			// @我通知
			else if (notification.getNotificationType() == 9) {
				MFeed feed = notification.getFeed();
				// The constant-first equals copes with a null infoType, but feed itself must not
				// be null.
				if("13".equals(feed.getInfoType())) {
					convertView = notificationFactory.setupServicePush(convertView, feed, null);
				} else {
					convertView = notificationFactory
							.setupAt(convertView, feed);
				}
			} 
			// 评论@我通知
			else if (notification.getNotificationType() == 10) {
				MComment comment = notification.getComment();
				convertView = notificationFactory
						.setupCommentAt(convertView, comment);
			} 
			// 系统推送
			else if (notification.getNotificationType() == 11 || 
					notification.getNotificationType() == 13 || notification.getNotificationType() == 12) {
				convertView = notificationFactory
						.setupSystem1(convertView, notification.getNotificationType(), notification.getSubNotificationType(),
								notification.getNotificationTime(), notification.getNotificationContent());
			}
		}
		// Unmatched or null types returned an empty row above.
		return convertView;
	}

	private static boolean isRenderable(MNotification notification) {
		if (notification.getNotificationType() == null) {
			return false;
		}
		if (notification.getNotificationType() == 1) {
			if (notification.getSubNotificationType() == null || notification.getSubNotificationType() == 26
					|| notification.getSubNotificationType() == 30) {
				return true;
			}
			return (notification.getSubNotificationType() == 27 || notification.getSubNotificationType() == 28
					|| notification.getSubNotificationType() == 29 || notification.getSubNotificationType() == 31
					|| notification.getSubNotificationType() == 32)
					&& !StringUtil.isBlank(notification.getNotificationContent());
		}
		return notification.getNotificationType() == 5 || notification.getNotificationType() == 6
				|| notification.getNotificationType() == 9 || notification.getNotificationType() == 10
				|| notification.getNotificationType() == 11 || notification.getNotificationType() == 12
				|| notification.getNotificationType() == 13;
	}

}
