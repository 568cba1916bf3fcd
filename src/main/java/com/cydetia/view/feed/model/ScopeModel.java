package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A person offered for choosing the range of a feed.
 */
public class ScopeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Person id.
	 */
	private String ID;

	private String name;

	/**
	 * Full pinyin of the name, used to sort.
	 */
	private String py;

	/**
	 * Initials of the pinyin, used to search.
	 */
	private String jm;

	/**
	 * Department and position.
	 */
	private String desc;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
