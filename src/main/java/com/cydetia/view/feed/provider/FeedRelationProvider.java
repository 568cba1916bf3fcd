package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.feed.dto.FeedRelation;

import java.util.List;

/**
 * Which cached feeds make up a local list (the home timeline, a portal block of one topic...):
 * rows of user, community, list type, feed ID and position.
 */
public interface FeedRelationProvider {

	/** The current user's rows of the list type in the community, by position. */
	public List<FeedRelation> findFeedByType(String communityID, String type) throws AppException;

	/** Replaces the current user's rows of the list type in the community by the given ones. */
	public int deleteAndSave(String communityID, String type, List<FeedRelation> relationList) throws AppException;

	/** Removes the feed from every list of the current user in the community. */
	public int clearRelationByFeedID(String communityID, String feedID) throws AppException;
}
