package com.cydetia.view.share.provider;

import com.cydetia.android.base.exception.AppException;

/**
 * Portal pages on the server.
 */
public interface PortalProvider {

	/**
	 * Forwards (shares) a portal page.
	 *
	 * @param isPreview true for a page shown in preview
	 */
	void forward(String pageID, String pageType, String targetType, boolean isPreview) throws AppException;
}
