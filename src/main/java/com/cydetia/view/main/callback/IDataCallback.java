package com.cydetia.view.main.callback;

/**
 * Outcome of an old-style request (main.provider.BaseService.getDataFromServer). Exactly one
 * method is called, on the main thread.
 */
public interface IDataCallback {

	/**
	 * @param obj the parsed answer (null when the request has no parser or the answer is empty)
	 * @param paramBoolean true when the data came from a local cache rather than the server
	 */
	void onSuccess(Object obj, boolean paramBoolean);

	/**
	 * The server refused the request.
	 *
	 * @param obj the error: an MError when paramBoolean is true
	 * @param paramBoolean true when obj is the server's error (MError) and may be shown
	 */
	void onRequestError(Object obj, boolean paramBoolean);

	/**
	 * The server could not be reached.
	 *
	 * @param msg a message for the user
	 * @param paramBoolean true when the message may be shown
	 */
	void onNoNetwork(String msg, boolean paramBoolean);

	/**
	 * The request failed on this side (the answer could not be read, a bad parameter, ...).
	 *
	 * @param msg a message for the user
	 * @param paramBoolean true when the message may be shown
	 */
	void onLocaleError(String msg, boolean paramBoolean);
}
