package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * Service flows (service receipts) on the server.
 */
public interface ServcieFlowProvider {

	/**
	 * Whether the service flow of the feed has been handed out (distributed), so that its receipt
	 * page can be shown; message says why not.
	 */
	MReturnObject getDistribution(String feedID, String communityID) throws AppException;
}
