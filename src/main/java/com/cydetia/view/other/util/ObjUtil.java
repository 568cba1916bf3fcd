package com.cydetia.view.other.util;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.NotificationBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the server's objects and the app's local ones.
 */
public class ObjUtil {

	/** NotificationBean.notificationType of a notice stored as MNotification JSON. */
	public static final int BEAN_TYPE_NOTIFICATION = 0;

	/** NotificationBean.notificationType of a notice stored as MInviteNotification JSON. */
	public static final int BEAN_TYPE_INVITE = 1;

	/**
	 * Wraps each feed in an MViewFeed for the feed lists. A null list gives an empty list.
	 */
	public static List<MViewFeed> convertFeedToViewFeed(List<MFeed> feeds) {
		List<MViewFeed> list = new ArrayList<MViewFeed>();
		if (feeds != null) {
			for (MFeed feed : feeds) {
				MViewFeed viewFeed = new MViewFeed();
				viewFeed.setFeed(feed);
				list.add(viewFeed);
			}
		}
		return list;
	}

	/**
	 * The local form of a preset topic, as the new-post screens take it. Null gives null.
	 */
	public static TopicPreset convertMTopicPresetToLocal(MTopicPresetMini mini) {
		if (mini == null) {
			return null;
		}
		TopicPreset topicPreset = new TopicPreset();
		topicPreset.settID(mini.gettID());
		topicPreset.settName(mini.gettName());
		topicPreset.setTag(mini.getTag());
		topicPreset.setCode(mini.getCode());
		topicPreset.setContent(mini.getContent());
		topicPreset.setIcon(mini.getIcon());
		topicPreset.setAlt(mini.getAlt());
		topicPreset.setLbsModify(mini.getLbsModify());
		topicPreset.setRange(mini.getRange());
		return topicPreset;
	}

	/**
	 * The local form of a portal menu entry. The caller adds user, community and unread state.
	 * Null gives null.
	 */
	public static PresetMenu convertPresetMenuMiniToLocal(MPresetMenuMini mini) {
		if (mini == null) {
			return null;
		}
		PresetMenu presetMenu = new PresetMenu();
		presetMenu.setmID(mini.getmID());
		presetMenu.setmName(mini.getmName());
		presetMenu.setCode(mini.getCode());
		presetMenu.setContent(mini.getContent());
		presetMenu.setIcon(mini.getIcon());
		presetMenu.setType(mini.getType());
		presetMenu.setTopicPreset(mini.getTopicPreset());
		return presetMenu;
	}

	/**
	 * Turns the notices of one "all notifications" answer into rows of the local notification
	 * table of the user in the current community: each notice kept as JSON, with its ID, kind and
	 * time. A null answer gives an empty list.
	 */
	public static List<NotificationBean> convertMNotificationAllToNotificationBean(String userID,
			MNotificationAll notificationAll) {
		List<NotificationBean> list = new ArrayList<NotificationBean>();
		if (notificationAll == null) {
			return list;
		}
		Gson gson = new Gson();
		String communityID = DJCacheUtil.readCommunityID();
		if (notificationAll.getNotifications() != null) {
			for (MNotification notification : notificationAll.getNotifications()) {
				if (notification == null) {
					continue;
				}
				NotificationBean bean = new NotificationBean();
				bean.userID = userID;
				bean.communityID = communityID;
				bean.notificationID = notification.getNotificationID();
				bean.notificationType = BEAN_TYPE_NOTIFICATION;
				bean.noticeType = notification.getNotificationType() == null ? 0 : notification.getNotificationType();
				bean.notificationJson = gson.toJson(notification);
				bean.notificationTime = notification.getNotificationTime();
				list.add(bean);
			}
		}
		if (notificationAll.getInviteNotifications() != null) {
			for (MInviteNotification invite : notificationAll.getInviteNotifications()) {
				if (invite == null) {
					continue;
				}
				NotificationBean bean = new NotificationBean();
				bean.userID = userID;
				bean.communityID = communityID;
				bean.notificationID = invite.getInviteNotificationID();
				bean.notificationType = BEAN_TYPE_INVITE;
				bean.noticeType = 0;
				bean.notificationJson = gson.toJson(invite);
				bean.notificationTime = invite.getNotificationTime();
				list.add(bean);
			}
		}
		return list;
	}
}
