package com.cydetia.view.common.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The app's chrome client: a page's file field opens a chooser (the files of the device, or a new
 * photo from {@link #createCameraIntent()}), which the screen starts in
 * {@link #chooseFile(ValueCallback, Intent)} and answers through the callback.
 */
public class DefaultWebChromeClient extends WebChromeClient {

	/** Intent taking a photo for a file field; screens override it to give the output file. */
	public Intent createCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	/**
	 * Starts the chooser intent; the screen answers uploadMsg with the chosen file (null when
	 * cancelled). By default nothing can be chosen.
	 */
	public void chooseFile(ValueCallback<Uri> uploadMsg, Intent intent) {
		if (uploadMsg != null) {
			uploadMsg.onReceiveValue(null);
		}
	}

	/** Chooser of files of the given type, with the camera when it is about pictures. */
	protected Intent createChooserIntent(String acceptType) {
		Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
		String type = (acceptType == null || acceptType.trim().length() == 0) ? "*/*" : acceptType.trim();
		contentIntent.setType(type);
		Intent chooser = Intent.createChooser(contentIntent, "File Chooser");
		if ("*/*".equals(type) || type.startsWith("image")) {
			Intent camera = createCameraIntent();
			if (camera != null) {
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera });
			}
		}
		return chooser;
	}

	// Called by older web views (not part of the public API).
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, null);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		chooseFile(uploadMsg, createChooserIntent(acceptType));
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg, acceptType);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		String acceptType = null;
		if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
				&& fileChooserParams.getAcceptTypes().length > 0) {
			acceptType = fileChooserParams.getAcceptTypes()[0];
		}
		chooseFile(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
				}
			}
		}, createChooserIntent(acceptType));
		return true;
	}
}
