package com.cydetia.mobile.android.framework.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * Runs {@link #doBackground(Object[])} on a background thread (the platform AsyncTask pool) and
 * reports to a {@link DataCallbackHandler} on the main thread. A failure in doBackground is given
 * to onError: an AppException as it is, any other exception wrapped in AppException(e1000).
 * The handler may be null; the work then runs without reporting.
 *
 * <pre>
 * new MAsyncTask&lt;Void, Void, MFeed&gt;(callback, mContext) {
 *     protected MFeed doBackground(Void... params) {
 *         return provider.find(id);
 *     }
 * }.execute();
 * </pre>
 */
public abstract class MAsyncTask<Params, Progress, Result> {

	private static Handler mainHandler;

	private final DataCallbackHandler<Params, Progress, Result> handler;
	private final Context context;
	private final Task task = new Task();

	public MAsyncTask(DataCallbackHandler<Params, Progress, Result> handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** The work; runs on a background thread. */
	protected abstract Result doBackground(Params... params) throws AppException;

	public Context getContext() {
		return context;
	}

	public DataCallbackHandler<Params, Progress, Result> getHandler() {
		return handler;
	}

	/**
	 * Starts the task. The handler's onPreExecute runs first, on the calling thread; when it
	 * returns false the task does not run.
	 */
	@SafeVarargs
	public final MAsyncTask<Params, Progress, Result> execute(Params... params) {
		if (handler != null) {
			handler.attach(this);
			if (!handler.onPreExecute() || handler.isCancelled()) {
				return this;
			}
		}
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		return this;
	}

	/**
	 * Cancels the task: the work is interrupted if it is running and the handler gets only its
	 * onHandleFinal (see DataCallbackHandler.canceled). Call it on the main thread.
	 */
	public void cancel() {
		if (handler != null) {
			handler.canceled(true);
		} else {
			cancelWork(true);
		}
	}

	void cancelWork(boolean mayInterruptIfRunning) {
		task.cancel(mayInterruptIfRunning);
	}

	public boolean isCancelled() {
		return task.isCancelled();
	}

	/** From doBackground: hands progress values to the handler's onProgressUpdate. */
	@SafeVarargs
	protected final void publishProgress(Progress... values) {
		task.progress(values);
	}

	/**
	 * From doBackground: hands an intermediate result (e.g. data from the local cache) to the
	 * handler's onSuccess on the main thread, before the final result.
	 */
	protected final void post(final Result result) {
		if (handler == null) {
			return;
		}
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					handler.onSuccess(result);
				}
			}
		});
	}

	private static synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private boolean deliver() {
		return handler != null && !handler.isCancelled();
	}

	/** The platform task that carries the work. */
	private class Task extends AsyncTask<Params, Progress, Result> {

		private AppException error;

		void progress(Progress[] values) {
			publishProgress(values);
		}

		@Override
		protected Result doInBackground(Params... params) {
			try {
				return doBackground(params);
			} catch (AppException e) {
				error = e;
			} catch (RuntimeException e) {
				error = new AppException(ErrorCode.e1000, e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			if (deliver()) {
				handler.onProgressUpdate(values);
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (!deliver()) {
				return;
			}
			try {
				if (error != null) {
					handler.onError(error);
				} else {
					handler.onSuccess(result);
				}
			} finally {
				handler.handleFinal();
			}
		}
	}
}
