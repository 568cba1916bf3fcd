/*
 * Implements GroupProvider on top of BaseHttpProvider, mapping each method to an R.string endpoint
 * and packing its arguments with params(). join and quit post and return nothing; find and check
 * use get and return the parsed MGroup or MReturnObject.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.main.provider.impl.BaseHttpProvider;
import com.cydetia.view.tianan.R;

public class GroupProviderHttpImpl extends BaseHttpProvider implements GroupProvider {

	public GroupProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public void join(String communityID, String groupID, String type) throws AppException {
		// type is sent to the server as given.
		post(R.string.group_join, params("communityID", communityID, "groupID", groupID, "type", type));
	}

	@Override
	public void quit(String communityID, String groupID, String type) throws AppException {
		post(R.string.group_quit, params("communityID", communityID, "groupID", groupID, "type", type));
	}

	@Override
	public MGroup find(String communityID, String groupID) throws AppException {
		return get(R.string.group_show, params("communityID", communityID, "groupID", groupID), MGroup.class);
	}

	@Override
	public MReturnObject check(String communityID, String groupIDs) throws AppException {
		// The comma-separated list of IDs is sent under the singular key "groupID".
		return get(R.string.group_check, params("communityID", communityID, "groupID", groupIDs),
				MReturnObject.class);
	}
}
