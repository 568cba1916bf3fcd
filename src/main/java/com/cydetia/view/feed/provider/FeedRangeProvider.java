package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

/**
 * The range (the persons or groups that may see it) of a feed on the server.
 */
public interface FeedRangeProvider {

	/** The current range of the feed (feed_range). */
	public MFeedRange getFeedRange(String feedID, String communityID) throws AppException;

	/** Adds the persons (IDs joined by commas) to the range of the feed; returns the new range (feed_update_range). */
	public MFeedRange updateFeedRange(String feedID, String communityID, String personIDs) throws AppException;
}
