package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A group with its sign-in count of the day.
 */
public class MSignGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private String gID;

	private String gName;

	/**
	 * Number of members.
	 */
	private Integer personNum;

	/**
	 * Members signed in today.
	 */
	private Integer signNum;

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

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}

	public Integer getSignNum() {
		return signNum;
	}

	public void setSignNum(Integer signNum) {
		this.signNum = signNum;
	}
}
