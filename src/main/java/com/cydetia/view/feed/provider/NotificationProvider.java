package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

/**
 * The current user's notifications in a community, read from the server.
 */
public interface NotificationProvider {

	/** The newest notification of every kind with the unread counts (notification_all_show). */
	public MNotificationAll getAllNotifications(String communityID) throws AppException;

	/** Mentions of the current user (notification_mention_show). */
	public MPageObject<MNotification> getAtMeNotifications(String communityID, Integer page, Integer count) throws AppException;

	/** System notifications (notification_system_show). */
	public MPageObject<MNotification> getSystemNotifications(String communityID, Integer page, Integer count) throws AppException;

	/** Requests and invitations waiting for the current user (notification_operation_show). */
	public MPageObject<MInviteNotification> getOperationNotifications(String communityID, Integer page, Integer count) throws AppException;

	/** Comments on the current user's feeds or replying to him (comment_to_me). */
	public MPageObject<MComment> getCommentsToMe(String communityID, Integer page, Integer count, Integer sourceType) throws AppException;
}
