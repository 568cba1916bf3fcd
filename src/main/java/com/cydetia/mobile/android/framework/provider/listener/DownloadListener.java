package com.cydetia.mobile.android.framework.provider.listener;

/**
 * Told the progress of a download while it runs (on the downloading thread).
 */
public interface DownloadListener {

	/**
	 * @param fullLength  bytes received so far
	 * @param totalLength size of the whole download, 0 when the server did not give it
	 */
	void downloadProgress(int fullLength, int totalLength);
}
