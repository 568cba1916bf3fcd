package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.feed.model.MFeedDB;

/**
 * The local copy of feeds (table cydetia_timeline): one row per user, community and feed, holding
 * the feed as JSON. Which list a feed belongs to, and where, is kept by {@link FeedRelationProvider}.
 */
public interface FeedDBProvider {

	/** The current user's copy of the feed in the community, or null. */
	public MFeedDB find(String feedID, String communityID) throws AppException;

	/** Stores the row (uid, communityID, feedID, feedJson of the bean). */
	public boolean insertFeed(MFeedDB feed) throws AppException;

	/** Deletes the row of the bean's uid, communityID and feedID. */
	public int deleteFeed(MFeedDB feed) throws AppException;

	/** Replaces the stored JSON of the bean's uid, communityID and feedID; returns the rows changed. */
	public int updateFeed(MFeedDB feed) throws AppException;

	/**
	 * Deletes the current user's feeds of the community that no list refers to any more (no row in
	 * the feed relation table).
	 */
	public int clearRelation(String communityID) throws AppException;
}
