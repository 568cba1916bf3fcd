package com.cydetia.view.common.multimage.listener;

/**
 * Result of a background task of the image picker.
 */
public interface OnTaskResultListener {

	/**
	 * @param success whether the task finished without error
	 * @param pMsg    an error or status message, may be null
	 * @param pData   the task's result, may be null
	 */
	void onResult(boolean success, String pMsg, Object pData);
}
