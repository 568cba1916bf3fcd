package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * A notice as kept in the local notification table: the notice itself as JSON plus what is needed
 * to find and sort it.
 */
public class NotificationBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userID;

	public String communityID;

	public String notificationID;

	/**
	 * 0 notificationJson is an MNotification, 1 an MInviteNotification.
	 */
	public int notificationType;

	/**
	 * Kind of the notice (MNotification.notificationType); 11 is an upgrade.
	 */
	public int noticeType;

	public String notificationJson;

	/**
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	public String notificationTime;

	public String getNotificationJson() {
		return notificationJson;
	}
}
