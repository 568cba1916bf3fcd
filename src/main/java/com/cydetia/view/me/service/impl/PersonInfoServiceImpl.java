/*
 * Wraps the person-info lookup in an MAsyncTask: its doBackground asks the provider from
 * ProviderFactory for the data, and the task is given the caller's handler and this service's
 * context.
 */
package com.cydetia.view.me.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.me.service.PersonInfoService;

public class PersonInfoServiceImpl extends BaseService implements PersonInfoService {

	public PersonInfoServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getPersonInfo(final String personID, final String communityID,
			DataCallbackHandler<Void, Void, MPersonCommon> handler) {
		// A new task is built and executed on every call; personID and communityID are final so
		// the anonymous task can capture them.
		new MAsyncTask<Void, Void, MPersonCommon>(handler, mContext) {
			@Override
			protected MPersonCommon doBackground(Void... params) {
				return ProviderFactory.getPersonInfoProvider(mContext).getPersonInfo(personID, communityID);
			}
		}.execute();
	}
}
