package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.FeedSearchModel;

import java.util.List;

/**
 * Feeds (new style): the community timeline from the server, its local copy, and the local feed
 * search history. Every call runs in the background and reports to the handler, which may be null.
 */
public interface FeedService {

	/** The timeline as last stored by insertAllMessageToDB, in the same order. */
	public void listAllMessageInDB(String communityID, DataCallbackHandler<Void, Void, List<MFeed>> handler);

	/** Replaces the stored timeline of the current user in the community by the feeds. */
	public void insertAllMessageToDB(String communityID, List<MFeed> feeds, DataCallbackHandler<Void, Void, Void> handler);

	/** The community timeline from the server; see FeedProvider.findTimelineFeed. */
	public void findTimelineFeed(String communityID, Integer page, Integer count, String sinceTime, String maxTime, String groupID,
			String attentionCategoryID, String tagID, String tagName, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

	/** One feed from the server. */
	public void findFeed(String communityID, String feedID, DataCallbackHandler<Void, Void, MFeed> handler);

	/** Writes the changed feed over its local copy, if there is one (in the background). */
	public void updateFeed(String communityID, MFeed feed);

	/** Removes a deleted feed from the local timeline, portal lists and plaza (in the background). */
	public void removeFeed(String communityID, String feedID);

	/** Feeds of the community containing the keyword, from the server. */
	public void searchFeed(String communityID, String keyword, Integer page, Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

	/** The search history of the current user in the community, newest first. */
	public void listSearchHistory(String communityID, DataCallbackHandler<Void, Void, List<FeedSearchModel>> handler);

	/** Adds the text to the search history (as the newest entry). */
	public void saveSearchHistory(String communityID, String searchText, DataCallbackHandler<Void, Void, FeedSearchModel> handler);

	/** Deletes one history entry by its id (FeedSearchModel.get_id()). */
	public void delOneHistory(String id, DataCallbackHandler<Void, Void, Boolean> handler);

	/** Deletes the whole search history of the current user in the community. */
	public void clearSearchHistory(String communityID, DataCallbackHandler<Void, Void, Integer> handler);
}
