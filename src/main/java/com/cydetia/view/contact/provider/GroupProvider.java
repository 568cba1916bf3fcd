package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;

/**
 * Groups of a community.
 */
public interface GroupProvider {

	/**
	 * Joins a group.
	 *
	 * @param type "2" joins at once (free group), "1" applies and waits for the owner
	 */
	void join(String communityID, String groupID, String type) throws AppException;

	/**
	 * Leaves a group.
	 *
	 * @param type "2" leaves at once, "1" applies and waits for the owner
	 */
	void quit(String communityID, String groupID, String type) throws AppException;

	MGroup find(String communityID, String groupID) throws AppException;

	/**
	 * Whether the user may post to the groups (comma-separated IDs); message says why not.
	 */
	MReturnObject check(String communityID, String groupIDs) throws AppException;
}
