package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

/**
 * The read action on feeds (new style).
 */
public interface FeedActionService {

	/** Records that the current user read the feed. */
	public void readFeed(String feedID, String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler);

	/** The persons who read the feed. */
	public void findReadPersons(String feedID, String communityID, Integer page, Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler);
}
