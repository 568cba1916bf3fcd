package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * The persons recently chosen as the range of a feed, in the current community (new style).
 */
public interface RecentContactService {

	/** Records the persons as recently used (in the background). */
	public void insertRecentContact(List<MContactPerson> persons);

	/** At most count persons, most recent first (all when count is null). */
	public void findRecentContact(Integer count, DataCallbackHandler<Void, Void, List<MContactPerson>> handler);
}
