/*
 * Carries one person's card for a single community, which is named by cID, cName and shortChain.
 * Its business contact fields sit beside the private ones of MPersonConn, and MPersonComplete
 * holds both. Every field is a plain value with a trivial accessor, and nothing is checked or
 * derived.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * The card of a person in a community: identity and the business contact data.
 */
public class MPersonCard implements Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized cards fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String pID;

	private String pName;

	/**
	 * The community of the card.
	 */
	private String cID;

	/**
	 * Name of that community.
	 */
	private String cName;

	/**
	 * Short chain (code) of that community.
	 */
	private String shortChain;

	private String company;

	/**
	 * Position (job title).
	 */
	private String pos;

	/**
	 * Department.
	 */
	private String dep;

	/**
	 * The email, phone and mobile here are the card's business contacts, separate from the fields
	 * of the same names in MPersonConn.
	 */
	private String email;

	private String phone;

	private String mobile;

	private String addr;

	private String web;

	/**
	 * 1 when the current person follows this one.
	 */
	private Integer followed;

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

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getShortChain() {
		return shortChain;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	/**
	 * Returns the boxed value, which is null when it was never set, so unboxing it into an int
	 * without a check throws NullPointerException.
	 */
	public Integer getFollowed() {
		return followed;
	}

	public void setFollowed(Integer followed) {
		this.followed = followed;
	}
}
