package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeed;

import java.io.Serializable;

/**
 * A feed as a list row shows it.
 */
public class MViewFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	private MFeed feed;

	public MFeed getFeed() {
		return feed;
	}

	public void setFeed(MFeed feed) {
		this.feed = feed;
	}
}
