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
	 * Outcome (as QrcodeResultActivity reads it): 0 joined, 1 the community is full, 2 waiting
	 * for approval, 3 joining failed, 4 already in the community.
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
