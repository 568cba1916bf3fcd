package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A short form of a group, used in the ranking of active groups.
 */
public class MGroupMini implements Serializable {
	private static final long serialVersionUID = 1L;

	private String gID;

	private String gName;

	private String desc;

	/**
	 * Logo file id; empty for the default logo.
	 */
	private String logo;

	private Integer personNum;

	/**
	 * Number of feeds of the group.
	 */
	private Integer feedNum;

	/**
	 * 25 anybody may join, 26 joining needs approval.
	 */
	private Integer joinType;

	/**
	 * State of the current person in the group: 1008 applied, 1009 member, 1010 leaving
	 * (Constants.APPLY_JOIN_GROUP ...); null when not a member.
	 */
	private Integer userStatus;

	public String getgID() {
		return gID;
	}

	public void setgID(String gID) {
		this.gID = gID;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}
}
