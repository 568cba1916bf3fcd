package com.cydetia.view.common.multimage.util;

import android.os.AsyncTask;

/**
 * Runs the picker's background tasks on the shared thread pool, so they do not wait behind other
 * tasks of the serial executor.
 */
public class TaskUtil {

	@SafeVarargs
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
