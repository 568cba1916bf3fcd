package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * What a screen offers to the callbacks of its background tasks: a place to report a failure and
 * a way to hide the progress shown while a task runs. BaseActivity gives one as its errorHandler.
 * Both methods are called on the main thread.
 */
public interface ITaskHandler {

	/** Reports the failure of a task to the user (BaseActivity shows its message as a toast). */
	void handleError(AppException e);

	/** Hides the progress dialog of the screen, if one is showing. */
	void progressHide();
}
