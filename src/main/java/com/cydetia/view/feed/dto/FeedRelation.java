package com.cydetia.view.feed.dto;

import java.io.Serializable;

/**
 * The place of a cached feed in a list of the home page: which list (type) of which community and
 * user, and its position there. The feed itself is kept as an MFeedDB.
 */
public class FeedRelation implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row key.
	 */
	private String _id;

	/**
	 * The community.
	 */
	private String cID;

	/**
	 * The user.
	 */
	private String uID;

	private String feedID;

	/**
	 * The list, e.g. the id of a preset.
	 */
	private String type;

	/**
	 * Position in the list, from 0.
	 */
	private Integer seq;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getuID() {
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}
}
