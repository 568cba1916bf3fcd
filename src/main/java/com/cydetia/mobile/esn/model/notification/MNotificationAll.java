/*
 * Bundles two independent lists, MNotification entries and MInviteNotification entries, in one
 * serializable object. Either list stays null until its setter runs, so a reader must check both
 * before iterating.
 */
package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;
import java.util.List;

/**
 * All recent notices of the current person at once: the plain notices and the invitations.
 */
public class MNotificationAll implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<MNotification> notifications;

	private List<MInviteNotification> inviteNotifications;

	public List<MNotification> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<MNotification> notifications) {
		this.notifications = notifications;
	}

	public List<MInviteNotification> getInviteNotifications() {
		return inviteNotifications;
	}

	/**
	 * Keeps the given list reference itself rather than a copy, so later changes to that list show
	 * here.
	 */
	public void setInviteNotifications(List<MInviteNotification> inviteNotifications) {
		this.inviteNotifications = inviteNotifications;
	}
}
