package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

import java.util.List;

/**
 * The group ranking of a community's plaza.
 */
public interface RankGroupProvider {

	/** The most active groups, best first (plaza_group_show). */
	public List<MGroupMini> findRankGroups(String communityID, Integer count) throws AppException;
}
