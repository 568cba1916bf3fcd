package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * The author of a feed.
 */
public class MFeedAuth implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Person id; the avatar URL is built from it.
	 */
	private String authID;

	private String authName;

	public String getAuthID() {
		return authID;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}
}
