package com.cydetia.mobile.android.framework.handler.def;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;

/**
 * The usual callback of a screen: on error it reports through the screen's ITaskHandler (a toast
 * with the message) and hides the screen's progress dialog. Without a task handler an error is
 * only dropped; override onError to show something.
 */
public class DefaultDataCallbackHandler<Params, Progress, Result> extends DataCallbackHandler<Params, Progress, Result> {

	public DefaultDataCallbackHandler() {
		super();
	}

	public DefaultDataCallbackHandler(ITaskHandler taskHandler) {
		super(taskHandler);
	}

	@Override
	public void onError(AppException e) {
		if (taskHandler != null) {
			taskHandler.handleError(e);
			taskHandler.progressHide();
		}
	}
}
