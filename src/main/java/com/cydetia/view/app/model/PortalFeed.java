package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * A feed in the short form the home page shows.
 */
public class PortalFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	private String feedID;

	private String infoType;

	private String authorID;

	private String authorName;

	/**
	 * Plain text summary of the feed.
	 */
	private String content;

	/**
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	private String publishTime;

	/**
	 * File id of the first picture; null when the feed has none.
	 */
	private String picID;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}
}
