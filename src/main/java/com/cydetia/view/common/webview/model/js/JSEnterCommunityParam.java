/*
 * Serializable holder of a community's id and display name, set and read through plain getter and
 * setter pairs; both fields stay null until set.
 */
package com.cydetia.view.common.webview.model.js;

import java.io.Serializable;

/**
 * A web page asks to switch to a community.
 */
public class JSEnterCommunityParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String communityID;

	private String communityName;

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
