package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * Receives the outcome of an {@link MAsyncTask}. Every method is called on the main thread, in
 * this order: {@link #onPreExecute()} (when the task is started; returning false skips the task
 * and nothing else is called), then any number of {@link #onProgressUpdate(Object[])} and
 * intermediate {@link #onSuccess(Object)} calls (see MAsyncTask.post), then either
 * {@link #onSuccess(Object)} with the task's result (null included) or
 * {@link #onError(AppException)}, and last {@link #onHandleFinal()}.
 * {@link #canceled(boolean)} ends the handler early: onHandleFinal is called at once and nothing
 * more is delivered afterwards.
 *
 * @param <Params>   parameter type of the task
 * @param <Progress> progress type of the task
 * @param <Result>   result type of the task
 */
public class DataCallbackHandler<Params, Progress, Result> {

	protected ITaskHandler taskHandler;

	private volatile boolean cancelled;

	private boolean finished;

	/** The task this handler reports for, once it was started. */
	private MAsyncTask<?, ?, ?> task;

	public DataCallbackHandler() {
	}

	public DataCallbackHandler(ITaskHandler taskHandler) {
		this.taskHandler = taskHandler;
	}

	public ITaskHandler getTaskHandler() {
		return taskHandler;
	}

	/** Called before the task starts; return false to skip it. */
	public boolean onPreExecute() {
		return true;
	}

	public void onProgressUpdate(Progress... progress) {
	}

	public void onSuccess(Result result) {
	}

	/** Called when the task failed; by default the error goes to the task handler, if any. */
	public void onError(AppException e) {
		if (taskHandler != null) {
			taskHandler.handleError(e);
		}
	}

	/** Called last, after onSuccess or onError. */
	public void onHandleFinal() {
	}

	/**
	 * Cancels: nothing more is delivered except {@link #onHandleFinal()}, which is called now
	 * (once). Call it on the main thread, e.g. from onPreExecute before returning false.
	 *
	 * @param mayInterruptIfRunning interrupt the work of the task if it is running
	 */
	public void canceled(boolean mayInterruptIfRunning) {
		if (cancelled) {
			return;
		}
		cancelled = true;
		MAsyncTask<?, ?, ?> running = task;
		if (running != null) {
			running.cancelWork(mayInterruptIfRunning);
		}
		handleFinal();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	void attach(MAsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	/** Calls onHandleFinal, once. */
	void handleFinal() {
		if (!finished) {
			finished = true;
			onHandleFinal();
		}
	}
}
