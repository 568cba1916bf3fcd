package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * A person of the address book of a community.
 */
public class MContactPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pID;

	private String pName;

	/**
	 * Avatar version; a change means the cached avatar is stale.
	 */
	private String logo;

	/**
	 * Full pinyin of the name, used to sort and group by first letter.
	 */
	private String py;

	/**
	 * Initials of the pinyin, used to search.
	 */
	private String jm;

	/**
	 * Position (job title).
	 */
	private String pos;

	/**
	 * Department.
	 */
	private String dep;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getJm() {
		return jm;
	}

	public void setJm(String jm) {
		this.jm = jm;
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
}
