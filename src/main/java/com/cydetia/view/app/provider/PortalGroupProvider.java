package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.MPortalGroup;

import java.util.List;

/**
 * The groups shown on a community's home page, kept per user with their unread counts.
 */
public interface PortalGroupProvider {

	/**
	 * The kept groups matching the example (its uID and cID), in the order they were saved.
	 */
	List<MPortalGroup> list(MPortalGroup example) throws AppException;

	/**
	 * Replaces the kept groups matching the example (its uID and cID) by the list; gives the
	 * number saved.
	 */
	Integer saveGroup(MPortalGroup example, List<MPortalGroup> groups) throws AppException;

	/**
	 * Updates the current user's kept group after its feeds were read: the time of the latest
	 * read (when not empty), the unread count (when not null) and the summary of its latest feed.
	 *
	 * @return false when the group is not kept
	 */
	boolean updateGroup(String communityID, String groupID, String unreadUpdateTime, Integer unreadCount,
			String author, String content) throws AppException;
}
