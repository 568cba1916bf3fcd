package com.cydetia.view.main.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.model.RequestVo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the old-style services (TopicService, NotificationService, FriendShipService, ...): a
 * subclass fills a {@link RequestVo} and calls {@link #getDataFromServer}, which sends it on a
 * background thread and reports to an {@link IDataCallback} on the main thread.
 */
public class BaseService {

	/** Requests of all old-style services share these worker threads. */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BaseService-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	private static Handler mainHandler;

	public BaseService() {
	}

	/**
	 * Sends the request: the path is the value of requestVo.requestUrl (an R.string id), GET or
	 * POST by requestVo.isPost, with requestVo.requestDataMap as parameters. Then, on the main
	 * thread, exactly one of:
	 * <ul>
	 * <li>onSuccess(parsed answer, false) - the answer read by requestVo.parser (null without one);</li>
	 * <li>onRequestError(MError, true) - the server refused; the error read by requestVo.errorParser;</li>
	 * <li>onNoNetwork(message, true) - the server could not be reached;</li>
	 * <li>onLocaleError(message, true) - the answer could not be read, or another local failure.</li>
	 * </ul>
	 * Nothing is reported when callback is null.
	 */
	protected void getDataFromServer(Context context, final RequestVo requestVo, final IDataCallback callback) {
		final Context ctx = context != null ? context : requestVo.context;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Outcome outcome = send(ctx, requestVo);
				deliver(outcome, callback);
			}
		});
	}

	/** What a request came to; delivered on the main thread. */
	private static final class Outcome {
		static final int SUCCESS = 0, REQUEST_ERROR = 1, NO_NETWORK = 2, LOCALE_ERROR = 3;
		final int kind;
		final Object data;

		Outcome(int kind, Object data) {
			this.kind = kind;
			this.data = data;
		}
	}

	private Outcome send(Context ctx, RequestVo requestVo) {
		try {
			String path = ctx.getString(requestVo.requestUrl);
			Map<String, Object> params = toParams(requestVo.requestDataMap);
			String body;
			if (requestVo.isPost) {
				body = HttpClientFactory.post(ctx, path, params);
			} else {
				body = HttpClientFactory.get(ctx, path, params);
			}
			Object result = null;
			if (requestVo.parser != null && body != null && body.trim().length() > 0) {
				result = requestVo.parser.parse(body);
			}
			return new Outcome(Outcome.SUCCESS, result);
		} catch (AppException e) {
			return fromException(requestVo, e);
		} catch (Exception e) {
			// JSONException, Gson's JsonParseException, a bad resource id ...
			return new Outcome(Outcome.LOCALE_ERROR, ErrorCode.e3000.desc());
		}
	}

	/**
	 * The HTTP client has already read the server's error answer into the exception; codes of
	 * {@link ErrorCode} are failures on this side or of the connection.
	 */
	private Outcome fromException(RequestVo requestVo, AppException e) {
		int code = e.getErrorCode();
		if (code == ErrorCode.e8000.code()) {
			return new Outcome(Outcome.NO_NETWORK, message(e, ErrorCode.e8000));
		}
		ErrorCode local = ErrorCode.fromCode(code);
		if (local != null && local != ErrorCode.e7000) {
			return new Outcome(Outcome.LOCALE_ERROR, message(e, local));
		}
		MError error = new MError();
		error.setErrorCode(code);
		error.setErrorMessage(e.getMessage());
		if (requestVo.errorParser != null) {
			// Read back in the server's error format, so the request's own error parser makes
			// the object the callback gets.
			try {
				MError parsed = requestVo.errorParser.parse(new Gson().toJson(error));
				if (parsed != null) {
					error = parsed;
				}
			} catch (Exception ignore) {
				// keep the error as the client read it
			}
		}
		return new Outcome(Outcome.REQUEST_ERROR, error);
	}

	private static String message(AppException e, ErrorCode code) {
		String msg = e.getMessage();
		return (msg == null || msg.length() == 0) ? code.desc() : msg;
	}

	@SuppressWarnings("rawtypes")
	private static Map<String, Object> toParams(HashMap requestDataMap) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (requestDataMap != null) {
			for (Object entryObj : requestDataMap.entrySet()) {
				Map.Entry entry = (Map.Entry) entryObj;
				if (entry.getKey() != null && entry.getValue() != null) {
					params.put(String.valueOf(entry.getKey()), entry.getValue());
				}
			}
		}
		return params;
	}

	private static void deliver(final Outcome outcome, final IDataCallback callback) {
		if (callback == null) {
			return;
		}
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				switch (outcome.kind) {
				case Outcome.SUCCESS:
					callback.onSuccess(outcome.data, false);
					break;
				case Outcome.REQUEST_ERROR:
					callback.onRequestError(outcome.data, true);
					break;
				case Outcome.NO_NETWORK:
					callback.onNoNetwork((String) outcome.data, true);
					break;
				default:
					callback.onLocaleError((String) outcome.data, true);
					break;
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
}
