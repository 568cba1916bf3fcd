package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.feed.model.FeedSearchModel;

import java.util.List;

/**
 * The local feed search history of the current user in a community, newest first.
 */
public interface FeedSearchProvider {

	public List<FeedSearchModel> list(String communityID) throws AppException;

	/** Stores the text as the newest entry; an older entry with the same text is replaced. */
	public FeedSearchModel save(String communityID, String searchText) throws AppException;

	/** Deletes one entry by its row id. */
	public boolean delete(String id) throws AppException;

	/** Deletes the whole history of the current user in the community. */
	public int clear(String communityID) throws AppException;
}
