/*
 * Holds one saved feed search as a serializable bean: private fields, each with a plain getter and
 * setter.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A search of feeds that the user made, kept as search history.
 */
public class FeedSearchModel implements Serializable {
	/**
	 * Fixed at 1 so Java serialization accepts instances written with this class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Row key.
	 */
	private String _id;

	/**
	 * Together with communityID, scopes the entry to the per-user, per-community history that
	 * FeedSearchProvider lists and clears.
	 */
	private String userID;

	private String communityID;

	/**
	 * The words searched for.
	 */
	private String searchText;

	/**
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	private String searchTime;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public String getSearchTime() {
		return searchTime;
	}

	/**
	 * Stored as given; nothing here checks it against the format noted above.
	 */
	public void setSearchTime(String searchTime) {
		this.searchTime = searchTime;
	}
}
