package com.cydetia.mobile.esn.model.notification;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;

import java.io.Serializable;

/**
 * A notice for the current person: a system notice, a comment, an @, a follow, a push or a service
 * receipt. Which of comment, feed and notificationContent is set depends on the type.
 */
public class MNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	private String notificationID;

	/**
	 * 1 system, 5 comment, 6 follow, 9 @ in a feed, 10 @ in a comment, 11 upgrade, 12/13 system
	 * text or HTML, 115 service receipt.
	 */
	private Integer notificationType;

	/**
	 * Finer kind of a system notice (26 to 32 are service receipts).
	 */
	private Integer subNotificationType;

	/**
	 * Text of the notice; for service receipts the JSON of a ServiceReceipt.
	 */
	private String notificationContent;

	/**
	 * Time as "yyyy-MM-dd HH:mm:ss".
	 */
	private String notificationTime;

	/**
	 * The person the notice is about (e.g. the new follower).
	 */
	private String personID;

	private MComment comment;

	private MFeed feed;

	public String getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}

	public Integer getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(Integer notificationType) {
		this.notificationType = notificationType;
	}

	public Integer getSubNotificationType() {
		return subNotificationType;
	}

	public void setSubNotificationType(Integer subNotificationType) {
		this.subNotificationType = subNotificationType;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public MComment getComment() {
		return comment;
	}

	public void setComment(MComment comment) {
		this.comment = comment;
	}

	public MFeed getFeed() {
		return feed;
	}

	public void setFeed(MFeed feed) {
		this.feed = feed;
	}
}
