package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.PortalFeed;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.List;

/**
 * 门户 (portal / home page) 服务定义
 */
public interface PortalService {

	/**
	 * 门户未读数: the unread counts of the community's portal menus and portal groups, from the
	 * local database.
	 */
	void loadHomeUnread(String communityID, DataCallbackHandler<Void, Void, MHomeUnReadObject> callback);

	/**
	 * 转发门户页面
	 */
	void forward(String pageID, String pageType, String targetType, boolean isPreview,
			DataCallbackHandler<Void, Void, Void> callback);

	/**
	 * 门户页面: the path of the local portal.html, downloading and unpacking a new template when the
	 * server has one (isCache takes the local one when it exists). Progress is the download
	 * percentage.
	 */
	void loadHomePage(String communityID, boolean isCache, DataCallbackHandler<Void, Integer, String> callback);

	/**
	 * 门户资源: from the local copy (isCache) or the server (which also refreshes the copy and the
	 * topic configuration).
	 */
	void loadHomeResource(String communityID, boolean isCache, DataCallbackHandler<Void, Void, MobileMainPage> callback);

	/**
	 * 门户群组 from the local database, at most tagNumber (default 5).
	 */
	void loadPortalGroupInCache(String cID, String tagNumber, DataCallbackHandler<Void, Void, List<MPortalGroup>> callback);

	/**
	 * 门户群组 from the server, stored locally with their unread counts kept.
	 */
	void loadPortalGroup(String cID, String tagNumber, DataCallbackHandler<Void, Void, List<MPortalGroup>> callback);

	/**
	 * 门户动态 of a type, from the local database.
	 */
	void loadPortalFeedInCache(String cID, String fType, String type, String num,
			DataCallbackHandler<Void, Void, List<PortalFeed>> callback);

	/**
	 * 门户动态 of a type, from the server (num feeds, default 3), stored locally.
	 */
	void loadPortalFeed(String cID, String fType, String type, String num,
			DataCallbackHandler<Void, Void, List<PortalFeed>> callback);
}
