package com.cydetia.view.common.favorite.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * 收藏 服务定义
 */
public interface FavoriteService {

	/**
	 * 收藏: on the server, then in the cached feed. The feed object gets the new favourite status
	 * and count; the handler gets the count.
	 *
	 * @param feedTypeID "1" for a feed
	 */
	void add(MFeed feed, String feedTypeID, String communityID, DataCallbackHandler<Void, Void, Integer> handler);

	/**
	 * 取消收藏: on the server, then in the cached feed. The handler gets the new count.
	 */
	void cancel(MFeed feed, String feedTypeID, String communityID, DataCallbackHandler<Void, Void, Integer> handler);

	/**
	 * 我的收藏: a page of the user's favourite feeds.
	 *
	 * @param feedID the last feed of the previous page (null for the first page)
	 */
	void list(Integer page, Integer pageSize, String feedID, String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);
}
