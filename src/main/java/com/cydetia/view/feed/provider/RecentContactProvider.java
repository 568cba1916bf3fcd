package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * The people the current user last chose as the range of a feed, per community, most recent first.
 */
public interface RecentContactProvider {

	/** Stores the persons as the most recently used; older entries beyond the kept number drop out. */
	public int insert(String communityID, List<MContactPerson> persons) throws AppException;

	/** At most count persons, most recent first (all when count is null). */
	public List<MContactPerson> list(String communityID, Integer count) throws AppException;
}
