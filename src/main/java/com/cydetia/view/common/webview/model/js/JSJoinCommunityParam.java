package com.cydetia.view.common.webview.model.js;

import java.io.Serializable;

/**
 * A web page asks to join a community.
 */
public class JSJoinCommunityParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String communityID;

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}
}
