package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * Files (attachments).
 */
public interface FileService {

	/**
	 * The short link of a file, for sharing: on success the message holds it.
	 */
	public void getFileShortChain(String fileID, String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler);
}
