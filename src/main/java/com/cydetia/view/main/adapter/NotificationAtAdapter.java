/*
 * Feeds a list of notifications into list rows. For each row it picks a NotificationSetupUtils
 * method by notification type and subtype, and that method builds the row. Rows are bound without
 * click handlers, either with a null listener or through the overloads that take none. A recycled
 * view is passed on only when it carries a NotificationViewHolder tag.
 */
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
	
	private List<MNotification> notificationList;
	/**
	 * A single parser is reused to read the JSON receipt carried in a notification's content.
	 */
	private Gson gson;
	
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
		// The ID is the position, so IDs shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MNotification notification = notificationList.get(position);
		// An empty row given back earlier has no holder, so it is not handed to the setup methods.
		if (convertView != null && !(convertView.getTag() instanceof NotificationViewHolder)) {
			convertView = null;
		}
		View boundView = null;
		// A fresh helper is made per row from the base adapter's context, image loader and display
		// options.
		NotificationSetupUtils notificationFactory = new NotificationSetupUtils(mContext, imageLoader, defaultOptions);
		if (notification.getNotificationType() != null) {
			// 系统通知
			if (notification.getNotificationType() == 1) {
				// Type 1 routing: a null subtype, 26 or 30 goes to setupSystem. Subtypes 27, 28,
				// 29, 31 and 32 are read as service receipts. Any other subtype, for example 33,
				// binds nothing.
				if (notification.getSubNotificationType() != null &&
						notification.getSubNotificationType() != 26 && notification.getSubNotificationType() != 30) {
					if ((notification.getSubNotificationType() == 27 || notification.getSubNotificationType() == 28
							|| notification.getSubNotificationType() == 29 || notification.getSubNotificationType() == 31
							|| notification.getSubNotificationType() == 32)) {
						// Blank content binds no row view.
						if (!StringUtil.isBlank(notification.getNotificationContent())) {
							// Content is parsed as JSON; Gson throws on malformed JSON, which
							// would surface from getView.
							ServiceReceipt receipt = gson.fromJson(notification.getNotificationContent(), ServiceReceipt.class);
							boundView = notificationFactory
									.setupServiceReceipts(convertView, receipt, notification, null);
						}
					}
				} else {
					boundView = notificationFactory
							.setupSystem(convertView, notification.getSubNotificationType(),
									notification.getNotificationTime(), notification.getNotificationContent());
				}
			} 
			// 消息评论通知
			else if (notification.getNotificationType() == 5) {
				MComment comment = notification.getComment();
				boundView = notificationFactory
						.setupNotificationComment(convertView, comment);
			} 
			// 关注通知
			else if (notification.getNotificationType() == 6) {
				boundView = notificationFactory
						.setupFollow(convertView, notification.getNotificationTime(),
								notification.getPersonID());
			} 
			// @我通知
			else if (notification.getNotificationType() == 9) {
				MFeed feed = notification.getFeed();
				// The feed is dereferenced directly. Putting the constant first keeps a null info
				// type from throwing, and info type "13" gets the service-push layout.
				if("13".equals(feed.getInfoType())) {
					boundView = notificationFactory.setupServicePush(convertView, feed, null);
				} else {
					boundView = notificationFactory
							.setupAt(convertView, feed);
				}
			} 
			// 评论@我通知
			else if (notification.getNotificationType() == 10) {
				MComment comment = notification.getComment();
				boundView = notificationFactory
						.setupCommentAt(convertView, comment);
			} 
			// 系统推送
			else if (notification.getNotificationType() == 11 || 
					notification.getNotificationType() == 13 || notification.getNotificationType() == 12) {
				// Types 11, 12 and 13 share one method, and the type is passed so it can tell them
				// apart.
				boundView = notificationFactory
						.setupSystem1(convertView, notification.getNotificationType(), notification.getSubNotificationType(),
								notification.getNotificationTime(), notification.getNotificationContent());
			}
		}
		// Unmatched or null types bind no row view and get an empty one.
		return boundView != null ? boundView : new View(mContext);
	}

}
