package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * Basic profile data of a person.
 */
public class MPersonBasic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pID;

	private String pName;

	/**
	 * 1 male, otherwise female; null when not given.
	 */
	private Integer sex;

	/**
	 * Birthday as "yyyy-MM-dd HH:mm:ss".
	 */
	private String birth;

	/**
	 * Self introduction.
	 */
	private String desc;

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

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
