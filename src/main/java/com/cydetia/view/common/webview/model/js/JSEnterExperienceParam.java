/*
 * Serializable holder of a trial account's username and password, plus the community id and name
 * it enters, each a string behind a getter and setter.
 */
package com.cydetia.view.common.webview.model.js;

import java.io.Serializable;

/**
 * A web page asks to log in with a trial account.
 */
public class JSEnterExperienceParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;

	/**
	 * Not transient, so it is written out with the other fields whenever the object is serialized.
	 */
	private String password;

	private String communityID;

	private String communityName;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
}
