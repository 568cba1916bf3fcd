/*
 * Maps the topic and portal reads onto the inherited get. Each method pairs an endpoint's string
 * resource id with its arguments as name/value parameters and with the type the reply decodes
 * into. All six calls are reads that throw AppException on failure. The class keeps no fields of
 * its own beyond what the base builds from the Context.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.impl.BaseHttpProvider;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.List;

public class TopicProviderHttpImpl extends BaseHttpProvider implements TopicProvider {

	public TopicProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public TopicPreset publish(String topicPresetID) throws AppException {
		// Fetches one preset by its id and returns it decoded as TopicPreset; nothing is sent to
		// the server besides the id.
		return get(R.string.topic_preset_get, params("topicPresetID", topicPresetID), TopicPreset.class);
	}

	@Override
	public PresetMenu loadPresetMenuByID(String communityID, String presetMenuID) throws AppException {
		return get(R.string.topicPreset_receive_get, params("communityID", communityID, "presetMenuID", presetMenuID),
				PresetMenu.class);
	}

	@Override
	public MPresetMenuConfig getReceiveTopicPresetConfig(String communityID) throws AppException {
		return get(R.string.topic_preset_receiver_config, params("communityID", communityID), MPresetMenuConfig.class);
	}

	@Override
	public MHomeResource getHomeTemplate(String communityID, int portalVersion) throws AppException {
		// The caller's portalVersion goes out under the parameter name version, next to the
		// community id.
		return get(R.string.portal_home_template, params("communityID", communityID, "version", portalVersion),
				MHomeResource.class);
	}

	@Override
	public MobileMainPage getHomeResource(String communityID) throws AppException {
		return get(R.string.portal_home_resource, params("communityID", communityID), MobileMainPage.class);
	}

	@Override
	public List<MPortalGroup> getPortalGroup(String communityID, int count) throws AppException {
		// A list reply needs the TypeToken so that its elements decode as MPortalGroup. count is
		// only passed on to the server, not applied to the list here.
		return get(R.string.portal_home_group, params("communityID", communityID, "count", count),
				new TypeToken<List<MPortalGroup>>(){}.getType());
	}
}
