package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * A category of communities (industry, region ...) used to browse public communities.
 */
public class MCommunityTag implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tagID;

	private String tagName;

	/**
	 * Icon code of the category.
	 */
	private String logo;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
