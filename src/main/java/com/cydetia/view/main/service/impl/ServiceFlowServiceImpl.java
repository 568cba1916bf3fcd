/*
 * Asks, without blocking the caller, whether a feed's service flow has been handed out.
 * getDistribution starts an MAsyncTask whose background step calls the service-flow provider and
 * whose MReturnObject goes to the handler.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFlowService;

public class ServiceFlowServiceImpl extends BaseService implements ServiceFlowService {

	public ServiceFlowServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getDistribution(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler, mContext) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// Both IDs reach the provider unchanged; nothing here checks them for null or
				// empty.
				return ProviderFactory.getServcieFlowProvider(mContext).getDistribution(feedID, communityID);
			}
		}.execute();
	}
}
