package com.cydetia.mobile.android.framework.provider.listener.impl;

import com.cydetia.mobile.android.framework.provider.listener.DownloadListener;

/**
 * A DownloadListener that does nothing; override what you need.
 */
public class SimpleDownloadListener implements DownloadListener {

	@Override
	public void downloadProgress(int fullLength, int totalLength) {
	}
}
