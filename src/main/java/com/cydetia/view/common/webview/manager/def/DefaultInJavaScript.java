package com.cydetia.view.common.webview.manager.def;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The "injs" bridge: the functions the app's web pages call as window.injs.xxx(...). Each does
 * nothing here; a screen adds the bridge as an anonymous subclass and overrides what its pages
 * use (these calls come on a background thread).
 */
public class DefaultInJavaScript implements InJavaScript {

	protected final Context mContext;

	public DefaultInJavaScript(Context context) {
		this.mContext = context;
	}

	@Override
	@JavascriptInterface
	public void getWebDesc(String summary) {
	}

	@Override
	@JavascriptInterface
	public void getWebParam(String webParamJson) {
	}

	@Override
	@JavascriptInterface
	public void expFeedBackSuccess() {
	}

	@Override
	@JavascriptInterface
	public void registerSuccess(String username, String password, String cStatus) {
	}

	@Override
	@JavascriptInterface
	public void pLogin(String phone) {
	}

	@Override
	@JavascriptInterface
	public void expLoginMobile(String username, String password, String role) {
	}

	@Override
	@JavascriptInterface
	public void modifyPasswordSuccess(String password) {
	}

	@Override
	@JavascriptInterface
	public void modifyPersonInfoSuccess() {
	}

	@Override
	@JavascriptInterface
	public void goOpenFile(String fileID, String fileName, String widgetID, String contentID, String shortChain,
			String fileSize) {
	}

	@Override
	@JavascriptInterface
	public void joinWork(String communityID, String communityName) {
	}

	/** Closes the page's screen. */
	@Override
	@JavascriptInterface
	public void goBackup() {
		if (mContext instanceof Activity) {
			final Activity activity = (Activity) mContext;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
	}

	@Override
	@JavascriptInterface
	public void tipoffSuccess() {
	}

	@Override
	@JavascriptInterface
	public void saveFormFeed(String status, String formID, String formRecordID, String title) {
	}
}
