/*
 * Fetches a file's short chain off the calling thread. The method wraps a single provider call in
 * an MAsyncTask and lets the task hand the MReturnObject to the caller's handler.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.FileService;

public class FileServiceImpl extends BaseService implements FileService {

	public FileServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getFileShortChain(final String fileID, final String communityID,
			DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler, mContext) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// fileID and communityID are final so the anonymous task can use them, and the
				// provider is looked up on each run.
				return ProviderFactory.getFileProvider(mContext).getFileShortChain(fileID, communityID);
			}
		}.execute();
	}
}
