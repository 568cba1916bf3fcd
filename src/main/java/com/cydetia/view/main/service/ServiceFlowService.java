package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * Service flows (service receipts).
 */
public interface ServiceFlowService {

	/**
	 * Whether the feed's service flow has been handed out; success true lets its receipt page be
	 * opened.
	 */
	public void getDistribution(String feedID, String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler);
}
