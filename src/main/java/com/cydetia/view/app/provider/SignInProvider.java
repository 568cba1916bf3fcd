package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

/**
 * Daily sign-in.
 */
public interface SignInProvider {

	/** Page size of {@link #getGroupSignInList}. */
	int GROUP_PAGE_SIZE = 20;

	/**
	 * The sign-in groups of the community (page size {@link #GROUP_PAGE_SIZE}); with a groupID
	 * only that group.
	 */
	MPageObject<MSignGroup> getGroupSignInList(String communityID, String groupID, int page) throws AppException;

	/** The sign-ins of a group's members, day by day. */
	MPageObject<MDateMood> getPersonSignInList(String groupID, String communityID, int page, int count)
			throws AppException;

	/** The user's sign-ins under a tag in one month ("yyyy-MM"). */
	MPageObject<MPersonMood> getSignInHistory(String tagName, String communityID, String month) throws AppException;

	/**
	 * Signs in.
	 *
	 * @param location "latitude,longitude"
	 * @param face the chosen mood face
	 */
	MReturnObject addSignIn(String tagName, String communityID, String location, String face) throws AppException;
}
