package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.listener.DownloadListener;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.FileProvider;
import com.cydetia.view.tianan.R;

import java.io.File;

public class FileProviderImpl extends BaseHttpProvider implements FileProvider {

	public FileProviderImpl(Context context) {
		super(context);
	}

	@Override
	public File downloadFile(String url, String folderPath, String fileName, DownloadListener listener)
			throws AppException {
		File file = new File(folderPath, fileName);
		HttpClientFactory.download(mContext, url, file, listener);
		return file;
	}

	@Override
	public MReturnObject getFileShortChain(String fileID, String communityID) throws AppException {
		return get(R.string.file_short_chain, params("fileID", fileID, "communityID", communityID),
				MReturnObject.class);
	}
}
