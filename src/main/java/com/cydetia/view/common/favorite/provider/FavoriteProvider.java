package com.cydetia.view.common.favorite.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * Favourites (收藏) of the current user. The HTTP implementation asks the server; the database
 * one keeps the cached copy of the feed in step.
 */
public interface FavoriteProvider {

	/**
	 * A page of the user's favourite feeds.
	 *
	 * @param feedID the last feed of the previous page (null for the first page)
	 */
	MPageObject<MFeed> list(Integer page, Integer pageSize, String feedID, String communityID) throws AppException;

	/**
	 * Adds the feed to the favourites.
	 *
	 * @param feedTypeID "1" for a feed
	 * @return the feed's favourite count afterwards
	 */
	Integer add(MFeed feed, String feedTypeID) throws AppException;

	/**
	 * Removes the feed from the favourites.
	 *
	 * @param feedTypeID "1" for a feed
	 * @return the feed's favourite count afterwards
	 */
	Integer cancel(MFeed feed, String feedTypeID) throws AppException;
}
