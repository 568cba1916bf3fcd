package com.cydetia.view.common.webview.manager.def;

/**
 * What the app's web pages may call through the "injs" bridge (window.injs.xxx(...)).
 * {@link DefaultInJavaScript} does nothing for each; screens override what their pages use.
 */
public interface InJavaScript {
	/** The page's short description (meta description). */
	void getWebDesc(String summary);

	/** The page's share parameters, as JSON (WebViewCydeTiaParam). */
	void getWebParam(String webParamJson);

	/** The feedback form of a trial account was sent. */
	void expFeedBackSuccess();

	/** Registration done: the new account. */
	void registerSuccess(String username, String password, String cStatus);

	/** Logged in by phone number. */
	void pLogin(String phone);

	/** A trial account logs in. */
	void expLoginMobile(String username, String password, String role);

	void modifyPasswordSuccess(String password);

	void modifyPersonInfoSuccess();

	/** Opens an attachment of the page. */
	void goOpenFile(String fileID, String fileName, String widgetID, String contentID, String shortChain,
			String fileSize);

	/** Join the given community. */
	void joinWork(String communityID, String communityName);

	/** Leave the page. */
	void goBackup();

	void tipoffSuccess();

	/** A form record was saved (status "0" = saved). */
	void saveFormFeed(String status, String formID, String formRecordID, String title);
}
