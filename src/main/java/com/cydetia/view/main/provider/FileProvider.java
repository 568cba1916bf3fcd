package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.listener.DownloadListener;
import com.cydetia.mobile.esn.model.common.MReturnObject;

import java.io.File;

/**
 * Files: downloads and the short links of attachments.
 */
public interface FileProvider {

	/**
	 * Downloads a URL (or a path of the API host) into folderPath/fileName.
	 *
	 * @param listener told the progress (may be null)
	 * @return the downloaded file
	 */
	File downloadFile(String url, String folderPath, String fileName, DownloadListener listener) throws AppException;

	/**
	 * The short link of a file: on success the message holds it.
	 */
	MReturnObject getFileShortChain(String fileID, String communityID) throws AppException;
}
