/*
 * Saves and reads recent contacts for the current community through the recent-contact DB
 * provider, each as a background task. The community ID is taken when the method is called, so a
 * later community switch does not redirect a task that has already been queued.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentContactServiceImpl extends BaseService implements RecentContactService {

	public RecentContactServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void insertRecentContact(List<MContactPerson> persons) {
		// A null or empty list starts no task.
		if (persons == null || persons.isEmpty()) {
			return;
		}
		final String communityID = DJCacheUtil.readCommunityID();
		// The list is copied because the task runs later; changes to the caller's list then do not
		// reach the insert, but the person objects are shared.
		final List<MContactPerson> copy = new ArrayList<MContactPerson>(persons);
		// With a null handler, the Integer from the insert is dropped.
		new MAsyncTask<Void, Void, Integer>(null, mContext) {
			@Override
			protected Integer doBackground(Void... params) {
				return ProviderFactory.getRecentContactDBProvider(mContext).insert(communityID, copy);
			}
		}.execute();
	}

	@Override
	public void findRecentContact(final Integer count, DataCallbackHandler<Void, Void, List<MContactPerson>> handler) {
		final String communityID = DJCacheUtil.readCommunityID();
		new MAsyncTask<Void, Void, List<MContactPerson>>(handler, mContext) {
			@Override
			protected List<MContactPerson> doBackground(Void... params) {
				// count is passed as given, null included; what the provider does with it decides
				// how many contacts come back.
				return ProviderFactory.getRecentContactDBProvider(mContext).list(communityID, count);
			}
		}.execute();
	}
}
