package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.util.List;

/**
 * The plaza of a community (new style).
 */
public interface PlazaService {

	/**
	 * The plaza as the rows of one list, block after block in the configured order: for each
	 * block that has content, first its {@link com.cydetia.view.feed.provider.PlazaWidget} (title,
	 * type and content: the persons of a person ranking, the groups of a group ranking, the feeds
	 * of a feed block), then, for a feed block (types 2 to 5), each of its feeds as an MViewFeed.
	 * <p>
	 * With useLocal the blocks stored on the device are delivered first (when useNet is also set
	 * and something is stored, as an intermediate onSuccess); with useNet the blocks are then
	 * loaded from the server, stored and delivered. The list is never null (empty when nothing
	 * is known).
	 */
	public void getCommunityPiazaConfig(String communityID, boolean useLocal, boolean useNet,
			DataCallbackHandler<Void, Void, List<Object>> handler);
}
