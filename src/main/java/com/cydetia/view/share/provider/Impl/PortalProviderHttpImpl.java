/*
 * Client side of forwarding a portal page: it sends the page's id, type, target type and preview
 * flag to the server.
 */
package com.cydetia.view.share.provider.Impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.main.provider.impl.BaseHttpProvider;
import com.cydetia.view.share.provider.PortalProvider;
import com.cydetia.view.tianan.R;

public class PortalProviderHttpImpl extends BaseHttpProvider implements PortalProvider {

	public PortalProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public void forward(String pageID, String pageType, String targetType, boolean isPreview) throws AppException {
		// Each argument is paired with its parameter name in params, and the request address comes
		// from the string resource portal_forward.
		post(R.string.portal_forward, params("pageID", pageID, "pageType", pageType, "targetType", targetType,
				"isPreview", isPreview));
	}
}
