package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

/**
 * The range of a feed (new style).
 */
public interface FeedRangeService {

	/** The current range of the feed, from the server. */
	public void getFeedRange(String feedID, String communityID, DataCallbackHandler<Void, Void, MFeedRange> handler);

	/** Adds the persons (IDs joined by commas) to the range; the handler gets the new range. */
	public void updateFeedRange(String feedID, String communityID, String personIDs, DataCallbackHandler<Void, Void, MFeedRange> handler);
}
