package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

/**
 * The read action on feeds: marking a feed as read by the current user and listing its readers.
 */
public interface FeedActionProvider {

	/** Records that the current user read the feed (feed_read_add). */
	public MReturnObject addRead(String feedID, String communityID) throws AppException;

	/** The persons who read the feed, newest first (feed_read_person). */
	public MPageObject<MActionPerson> findReadPersons(String feedID, String communityID, Integer page, Integer count) throws AppException;
}
