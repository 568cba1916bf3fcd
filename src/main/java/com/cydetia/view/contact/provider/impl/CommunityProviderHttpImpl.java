/*
 * Implements CommunityProvider on top of BaseHttpProvider. Each method names an R.string endpoint
 * key, packs its arguments with params() as alternating name and value, and calls get or post with
 * the type to read the answer as. The lists, find and canAdd use get; both joins and quitCommunity
 * use post. Paged lists pass a Type from a TypeToken, because a Class literal cannot carry
 * MPageObject's element type.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.main.provider.impl.BaseHttpProvider;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

public class CommunityProviderHttpImpl extends BaseHttpProvider implements CommunityProvider {

	public CommunityProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MPageObject<MContactPerson> getAllContact(String communityID, Integer page, Integer count, String groupKey)
			throws AppException {
		// groupKey is one more name-value pair, sent with communityID and the paging keys in the
		// same call.
		return get(R.string.person_list, params("communityID", communityID, "page", page, "count", count,
				"groupKey", groupKey), new TypeToken<MPageObject<MContactPerson>>(){}.getType());
	}

	@Override
	public MCommunityConfig myCommunity() throws AppException {
		// Takes no arguments, so params() is built empty.
		return get(R.string.community_mine, params(), MCommunityConfig.class);
	}

	@Override
	public MCommunityInfo join(String communityID) throws AppException {
		return post(R.string.community_join, params("communityID", communityID), MCommunityInfo.class);
	}

	@Override
	public MCommunityInfo join(String communityID, String groupID) throws AppException {
		// The two-argument join uses its own endpoint, community_join_more, and adds groupID to
		// the same POST.
		return post(R.string.community_join_more, params("communityID", communityID, "groupID", groupID),
				MCommunityInfo.class);
	}

	@Override
	public MCommunity find(String communityID) throws AppException {
		return get(R.string.community_get, params("communityID", communityID), MCommunity.class);
	}

	@Override
	public MReturnObject quitCommunity(String communityID) throws AppException {
		return post(R.string.community_quit, params("communityID", communityID), MReturnObject.class);
	}

	@Override
	public MReturnObject canAdd(String communityID) throws AppException {
		// canAdd is read with get even though it is about joining; the MReturnObject answer holds
		// the verdict.
		return get(R.string.community_canAdd, params("communityID", communityID), MReturnObject.class);
	}

	@Override
	public MPageObject<MCommunityTag> getCommunityCategoryList(Integer page, Integer count) throws AppException {
		return get(R.string.community_category, params("page", page, "count", count),
				new TypeToken<MPageObject<MCommunityTag>>(){}.getType());
	}

	@Override
	public MPageObject<MCommunity> getSearchCommunityList(Integer page, Integer count, String key, String scopeType)
			throws AppException {
		// The search text is sent under the name "term", not "key"; scopeType is passed on
		// unchanged.
		return get(R.string.community_search_list, params("page", page, "count", count, "term", key,
				"scopeType", scopeType), new TypeToken<MPageObject<MCommunity>>(){}.getType());
	}

	@Override
	public MPageObject<MCommunity> outer(Integer page, Integer count, String companyID) throws AppException {
		// companyID selects the company whose communities are listed.
		return get(R.string.community_outer_list, params("page", page, "count", count, "companyID", companyID),
				new TypeToken<MPageObject<MCommunity>>(){}.getType());
	}

	@Override
	public MPageObject<MCommunity> getTagCommunityList(Integer page, Integer count, String tagID) throws AppException {
		// tagID is a category ID, such as one returned by getCommunityCategoryList.
		return get(R.string.community_category_tag_list, params("page", page, "count", count, "tagID", tagID),
				new TypeToken<MPageObject<MCommunity>>(){}.getType());
	}
}
