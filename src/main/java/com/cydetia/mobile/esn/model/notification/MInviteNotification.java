package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;

/**
 * An invitation or a request that waits for an answer: to join a group or a community.
 */
public class MInviteNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	private String inviteNotificationID;

	/**
	 * 1 invited to a group, 3 asks to join my group, 4 asks to leave my group, 14 invited to a
	 * community (Constants.C_sInviteType_*).
	 */
	private Integer inviteType;

	private String invitePersonID;

	private String invitePersonName;

	private String groupID;

	private String groupName;

	private String communityID;

	/**
	 * The message written with the request.
	 */
	private String inviteContent;

	/**
	 * Time as "yyyy-MM-dd HH:mm:ss".
	 */
	private String notificationTime;

	/**
	 * 1 once answered.
	 */
	private Integer isDeal;

	/**
	 * The answer: "3001" agreed, "3002" ignored, "3003" handled by somebody else.
	 */
	private String dealResult;

	public String getInviteNotificationID() {
		return inviteNotificationID;
	}

	public void setInviteNotificationID(String inviteNotificationID) {
		this.inviteNotificationID = inviteNotificationID;
	}

	public Integer getInviteType() {
		return inviteType;
	}

	public void setInviteType(Integer inviteType) {
		this.inviteType = inviteType;
	}

	public String getInvitePersonID() {
		return invitePersonID;
	}

	public void setInvitePersonID(String invitePersonID) {
		this.invitePersonID = invitePersonID;
	}

	public String getInvitePersonName() {
		return invitePersonName;
	}

	public void setInvitePersonName(String invitePersonName) {
		this.invitePersonName = invitePersonName;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getInviteContent() {
		return inviteContent;
	}

	public void setInviteContent(String inviteContent) {
		this.inviteContent = inviteContent;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public Integer getIsDeal() {
		return isDeal;
	}

	public void setIsDeal(Integer isDeal) {
		this.isDeal = isDeal;
	}

	public String getDealResult() {
		return dealResult;
	}

	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}
}
