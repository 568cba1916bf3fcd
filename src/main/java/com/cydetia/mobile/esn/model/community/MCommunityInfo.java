package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * The answer to a request to join a community (e.g. from a scanned QR code).
 */
public class MCommunityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The community asked for; null when it does not exist.
	 */
	private MCommunity community;

	/**
	 * Outcome: 0 joined, 1 already a member, 2 waiting for approval, 3 the community does not
	 * accept members, 4 closed.
	 */
	private Integer failTag;

	public MCommunity getCommunity() {
		return community;
	}

	public void setCommunity(MCommunity community) {
		this.community = community;
	}

	public Integer getFailTag() {
		return failTag;
	}

	public void setFailTag(Integer failTag) {
		this.failTag = failTag;
	}
}
