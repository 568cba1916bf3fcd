package com.cydetia.view.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.view.other.model.FormFile;

import java.util.Map;

/**
 * Network state and the direct file upload of the app.
 */
public class NetUtil {

	/**
	 * True when a network connection is up.
	 */
	@SuppressWarnings("deprecation")
	public static boolean hasNetwork(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Sends the file as a multipart POST: the params as text parts and the file as the part named
	 * by formFile's parameter name. Runs on the calling thread, so call it off the main thread.
	 *
	 * @param url absolute URL or path of the API host
	 * @return the server's answer
	 * @throws AppException when the server refuses the upload or cannot be reached
	 */
	public static String uploadFile(String url, Map<String, String> params, FormFile formFile, Context context)
			throws AppException {
		return HttpClientFactory.upload(context, url, params, formFile.getParameterName(), formFile.getFile());
	}
}
