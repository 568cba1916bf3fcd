package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * A web link attached to a feed.
 */
public class MFeedWeb implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 any page, 1 a form, 4 a page of the web host.
	 */
	private Integer type;

	private String title;

	private String summary;

	private String url;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
