/*
 * Runs the GroupProvider calls off the caller's path. Each method builds an MAsyncTask bound to
 * the caller's DataCallbackHandler and the service context, and its doBackground looks up the
 * provider through ProviderFactory and makes one call. The task's result type matches the
 * handler's last type argument: Void for join and quit, MGroup for getGroup, MReturnObject for
 * checkGroup.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.provider.ProviderFactory;

/**
 * Each call runs its provider request in its own MAsyncTask and returns at once.
 */
public class GroupServiceImpl extends BaseService implements GroupService {

	public GroupServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void joinGroup(final String communityID, final String groupID, final String type,
			DataCallbackHandler<Void, Void, Void> handler) {
		// The arguments are final because the anonymous task reads them when doBackground runs,
		// after this method has returned.
		new MAsyncTask<Void, Void, Void>(handler, mContext) {
			@Override
			protected Void doBackground(Void... params) {
				// join has no answer, so doBackground returns null to fill the Void result.
				ProviderFactory.getGroupProvider(mContext).join(communityID, groupID, type);
				return null;
			}
		}.execute();
	}

	@Override
	public void quitGroup(final String communityID, final String groupID, final String type,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler, mContext) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getGroupProvider(mContext).quit(communityID, groupID, type);
				return null;
			}
		}.execute();
	}

	@Override
	public void getGroup(final String communityID, final String groupID, DataCallbackHandler<Void, String, MGroup> handler) {
		new MAsyncTask<Void, String, MGroup>(handler, mContext) {
			@Override
			protected MGroup doBackground(Void... params) {
				// The provider is looked up again inside each task instead of being kept in a
				// field.
				return ProviderFactory.getGroupProvider(mContext).find(communityID, groupID);
			}
		}.execute();
	}

	@Override
	public void checkGroup(final String communityID, final String groupIDs,
			DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler, mContext) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// groupIDs is passed on unchanged as the comma-separated list that check expects.
				return ProviderFactory.getGroupProvider(mContext).check(communityID, groupIDs);
			}
		}.execute();
	}
}
