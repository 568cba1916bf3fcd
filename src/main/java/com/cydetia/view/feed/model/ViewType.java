package com.cydetia.view.feed.model;

import com.cydetia.view.feed.view.BFeedView;
import com.cydetia.view.feed.view.DefaultFeedView;
import com.cydetia.view.feed.view.NBFeedView;
import com.cydetia.view.feed.view.PFeedView;

/**
 * How a feed row is drawn, each kind with the BaseFeedView subclass that draws it. A feed's kind
 * comes from FeedViewUtils.viewTypeWithFeed. ordinal() serves as the item view type of list
 * adapters and values().length as their view type count.
 */
public enum ViewType {

	/**
	 * Text with pictures, sounds, files, places and links.
	 */
	ViewTypeDefault(DefaultFeedView.class),

	/**
	 * A forward of or a reply to a shared object: the text only.
	 */
	ViewTypeNB(NBFeedView.class),

	/**
	 * A shared object (blog ...): title and summary from the JSON content (FeedContent).
	 */
	ViewTypeBB(BFeedView.class),

	/**
	 * A pushed rich text feed: title and cover from MFeedRichText.
	 */
	ViewTypeP(PFeedView.class);

	@SuppressWarnings("rawtypes")
	private final Class viewClass;

	@SuppressWarnings("rawtypes")
	ViewType(Class viewClass) {
		this.viewClass = viewClass;
	}

	/**
	 * The view class drawing this kind. It has a public (Context, GlobalApplication, Integer)
	 * constructor.
	 */
	@SuppressWarnings("rawtypes")
	public Class viewClass() {
		return viewClass;
	}
}
