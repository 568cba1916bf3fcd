package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A feed cached in the local timeline table, kept whole as JSON.
 */
public class MFeedDB implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row key.
	 */
	private String _id;

	/**
	 * The user the row belongs to.
	 */
	private String uid;

	private String communityID;

	private String feedID;

	/**
	 * The JSON of the MFeed.
	 */
	private String feedJson;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getFeedJson() {
		return feedJson;
	}

	public void setFeedJson(String feedJson) {
		this.feedJson = feedJson;
	}
}
