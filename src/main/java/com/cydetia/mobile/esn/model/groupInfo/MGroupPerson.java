package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A member of a group.
 */
public class MGroupPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pID;

	private String pName;

	/**
	 * 1 when the current person follows this member.
	 */
	private Integer followed;

	/**
	 * "1005" when the member manages the group.
	 */
	private String isAdmin;

	/**
	 * The member's role codes, comma separated (1001 to 1004 are managers).
	 */
	private String groupRoles;

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public Integer getFollowed() {
		return followed;
	}

	public void setFollowed(Integer followed) {
		this.followed = followed;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getGroupRoles() {
		return groupRoles;
	}

	public void setGroupRoles(String groupRoles) {
		this.groupRoles = groupRoles;
	}
}
