package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.List;

/**
 * Topics, preset menus and the portal (home page) of a community, from the server.
 */
public interface TopicProvider {

	/** The send preset to publish with. */
	TopicPreset publish(String topicPresetID) throws AppException;

	/** One portal menu. */
	PresetMenu loadPresetMenuByID(String communityID, String presetMenuID) throws AppException;

	/** The community's configuration and the portal menus the user receives. */
	MPresetMenuConfig getReceiveTopicPresetConfig(String communityID) throws AppException;

	/**
	 * The portal page template: whether the one of version portalVersion (0 for none) must be
	 * refreshed, and where from.
	 */
	MHomeResource getHomeTemplate(String communityID, int portalVersion) throws AppException;

	/** The portal page's resources. */
	MobileMainPage getHomeResource(String communityID) throws AppException;

	/** The groups shown on the portal, at most count. */
	List<MPortalGroup> getPortalGroup(String communityID, int count) throws AppException;
}
