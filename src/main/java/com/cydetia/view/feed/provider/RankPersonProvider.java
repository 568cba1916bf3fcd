package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.community.MRankingPerson;

import java.util.List;

/**
 * The person ranking of a community's plaza.
 */
public interface RankPersonProvider {

	/** The top persons, best first (plaza_rankperson_show). */
	public List<MRankingPerson> findRankPersons(String communityID, Integer count) throws AppException;
}
