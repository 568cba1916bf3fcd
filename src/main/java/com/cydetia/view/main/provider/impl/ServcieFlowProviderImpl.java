package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ServcieFlowProvider;
import com.cydetia.view.tianan.R;

public class ServcieFlowProviderImpl extends BaseHttpProvider implements ServcieFlowProvider {

	public ServcieFlowProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnObject getDistribution(String feedID, String communityID) throws AppException {
		return get(R.string.serviceflow_distribution, params("feedID", feedID, "communityID", communityID),
				MReturnObject.class);
	}
}
