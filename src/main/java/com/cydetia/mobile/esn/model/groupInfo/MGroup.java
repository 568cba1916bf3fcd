package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A group (team) of a community.
 */
public class MGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private String gID;

	private String gName;

	private String desc;

	private String ownerName;

	/**
	 * Number of members.
	 */
	private Integer personNum;

	/**
	 * Creation time as "yyyy-MM-dd HH:mm:ss".
	 */
	private String createTime;

	/**
	 * State of the group; 0 open.
	 */
	private Integer status;

	/**
	 * 25 anybody may join, 26 joining needs approval.
	 */
	private Integer joinType;

	/**
	 * 27 anybody may leave, 28 leaving needs approval.
	 */
	private Integer quitType;

	/**
	 * State of the current person in the group: 1008 applied, 1009 member, 1010 leaving
	 * (Constants.APPLY_JOIN_GROUP ...); null when not a member.
	 */
	private Integer userStatus;

	/**
	 * "1005" when the current person manages the group.
	 */
	private String isAdmin;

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

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public Integer getQuitType() {
		return quitType;
	}

	public void setQuitType(Integer quitType) {
		this.quitType = quitType;
	}

	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}
}
