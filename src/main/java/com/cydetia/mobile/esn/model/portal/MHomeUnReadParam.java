package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

/**
 * The unread count of one home page entry (a preset or a group).
 */
public class MHomeUnReadParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tagID;

	private String tagName;

	/**
	 * Time of the last look, "yyyy-MM-dd HH:mm:ss".
	 */
	private String time;

	private Integer count;

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
