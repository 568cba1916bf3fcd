package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * The preset (topic) a feed was written under, as shown on a pushed feed.
 */
public class MFeedTag implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Icon code of the preset.
	 */
	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
