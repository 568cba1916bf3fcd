package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

/**
 * Communities and their contacts.
 */
public interface CommunityProvider {

	/** One page of the community's contacts; groupKey narrows them to a group (null for all). */
	MPageObject<MContactPerson> getAllContact(String communityID, Integer page, Integer count, String groupKey)
			throws AppException;

	/** The communities of the logged-in user, with the template flag. */
	MCommunityConfig myCommunity() throws AppException;

	/** Joins a community; the result's failTag tells how it went. */
	MCommunityInfo join(String communityID) throws AppException;

	/** Joins a community and one of its groups (register link, group QR code). */
	MCommunityInfo join(String communityID, String groupID) throws AppException;

	MCommunity find(String communityID) throws AppException;

	MReturnObject quitCommunity(String communityID) throws AppException;

	/** Whether the user may join the community. */
	MReturnObject canAdd(String communityID) throws AppException;

	/** The community categories (tags). */
	MPageObject<MCommunityTag> getCommunityCategoryList(Integer page, Integer count) throws AppException;

	MPageObject<MCommunity> getSearchCommunityList(Integer page, Integer count, String key, String scopeType)
			throws AppException;

	/** Communities of other companies. */
	MPageObject<MCommunity> outer(Integer page, Integer count, String companyID) throws AppException;

	/** The communities under a category (tag). */
	MPageObject<MCommunity> getTagCommunityList(Integer page, Integer count, String tagID) throws AppException;
}
