package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * The rich text (template) part of a feed: a title and a cover.
 */
public class MFeedRichText implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;

	/**
	 * File id of the cover picture; empty to use the template cover.
	 */
	private String coverPicID;

	/**
	 * Id of the template; names the default cover drawable.
	 */
	private String templateID;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverPicID() {
		return coverPicID;
	}

	public void setCoverPicID(String coverPicID) {
		this.coverPicID = coverPicID;
	}

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}
}
