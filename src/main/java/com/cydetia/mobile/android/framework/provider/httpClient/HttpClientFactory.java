package com.cydetia.mobile.android.framework.provider.httpClient;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.provider.listener.DownloadListener;
import com.cydetia.mobile.esn.model.common.MError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP for every provider (HttpURLConnection based).
 * <ul>
 * <li>A path is made absolute with the API host ({@link #url(Context, String)}); an absolute URL
 * is used as it is.</li>
 * <li>Parameters: null values are skipped, every other value is sent as String.valueOf(value);
 * "access_token" is added from CacheAppData when the caller gives none. GET sends them as the
 * query string, POST as a form body, upload as the text parts of a multipart body.</li>
 * <li>A 2xx answer gives its body. Any other answer throws AppException with the errorCode and
 * errorMessage of its JSON body (MError); a 401/403 also sends the "authorized" broadcast with
 * type "authorized_invalid". No connection or an IO failure throws AppException(e8000).</li>
 * <li>The session (cookies the server sets) is kept until {@link #removeSession()}.</li>
 * </ul>
 */
public final class HttpClientFactory {

	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int BUFFER = 8192;

	private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	private HttpClientFactory() {
	}

	/** The absolute URL of a path: BaseConfiguration.getHost(ctx) + path; http(s) URLs pass through. */
	public static String url(Context ctx, String path) {
		if (path == null) {
			path = "";
		}
		if (isAbsolute(path)) {
			return path;
		}
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return BaseConfiguration.getHost(ctx) + path;
	}

	/** GET with the parameters as query string; gives the body of the answer. */
	public static String get(Context ctx, String path, Map<String, ?> params) throws AppException {
		String query = encode(withToken(ctx, params));
		String url = url(ctx, path);
		if (query.length() > 0) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(url, "GET");
			return readAnswer(ctx, conn);
		} catch (IOException e) {
			throw new AppException(ErrorCode.e8000, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** POST with the parameters as form body; gives the body of the answer. */
	public static String post(Context ctx, String path, Map<String, ?> params) throws AppException {
		byte[] body;
		try {
			body = encode(withToken(ctx, params)).getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new AppException(ErrorCode.e2000, e);
		}
		HttpURLConnection conn = null;
		try {
			conn = open(url(ctx, path), "POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readAnswer(ctx, conn);
		} catch (IOException e) {
			throw new AppException(ErrorCode.e8000, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Multipart POST: the parameters as text parts and the file as the part fileField (with its
	 * name as filename). A null file sends the text parts only.
	 */
	public static String upload(Context ctx, String path, Map<String, ?> params, String fileField, File file)
			throws AppException {
		if (file != null && !file.isFile()) {
			throw new AppException(ErrorCode.e5000);
		}
		String boundary = "----cydetia" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			conn = open(url(ctx, path), "POST");
			conn.setDoOutput(true);
			conn.setChunkedStreamingMode(BUFFER);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			try {
				for (Map.Entry<String, String> entry : withToken(ctx, params).entrySet()) {
					StringBuilder part = new StringBuilder();
					part.append("--").append(boundary).append("\r\n");
					part.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n");
					part.append("Content-Type: text/plain; charset=").append(CHARSET).append("\r\n\r\n");
					part.append(entry.getValue()).append("\r\n");
					out.write(part.toString().getBytes(CHARSET));
				}
				if (file != null) {
					StringBuilder head = new StringBuilder();
					head.append("--").append(boundary).append("\r\n");
					head.append("Content-Disposition: form-data; name=\"").append(fileField == null ? "file" : fileField)
							.append("\"; filename=\"").append(file.getName()).append("\"\r\n");
					head.append("Content-Type: application/octet-stream\r\n\r\n");
					out.write(head.toString().getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes(CHARSET));
				}
				out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			} finally {
				out.close();
			}
			return readAnswer(ctx, conn);
		} catch (IOException e) {
			throw new AppException(ErrorCode.e8000, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET of a URL or path, the body written to dest (its folder is created). The access token is
	 * added to a path of the API host, not to a foreign absolute URL.
	 */
	public static void download(Context ctx, String urlOrPath, File dest) throws AppException {
		download(ctx, urlOrPath, dest, null);
	}

	/** As {@link #download(Context, String, File)}, telling the listener (may be null) the progress. */
	public static void download(Context ctx, String urlOrPath, File dest, DownloadListener listener)
			throws AppException {
		String url = url(ctx, urlOrPath);
		String token = CacheAppData.read(ctx, BaseConstant.ACCESS_TOKEN);
		if (token != null && !isAbsolute(urlOrPath) && url.indexOf(BaseConstant.ACCESS_TOKEN + "=") < 0) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + encodePair(BaseConstant.ACCESS_TOKEN, token);
		}
		HttpURLConnection conn = null;
		try {
			conn = open(url, "GET");
			int code = conn.getResponseCode();
			keepCookies(url, conn);
			if (code < 200 || code >= 300) {
				throw error(ctx, code, readBody(conn.getErrorStream()));
			}
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
				throw new AppException(ErrorCode.e5000);
			}
			int total = Math.max(conn.getContentLength(), 0);
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(dest);
				try {
					byte[] buffer = new byte[BUFFER];
					int done = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (listener != null) {
							listener.downloadProgress(done, total);
						}
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			if (dest.exists()) {
				dest.delete();
			}
			throw new AppException(ErrorCode.e8000, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Forgets the session (the cookies the server set). */
	public static void removeSession() {
		COOKIES.getCookieStore().removeAll();
	}

	// ---------------------------------------------------------------- internals

	private static boolean isAbsolute(String path) {
		String lower = path.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/** The parameters as strings, null values left out, access_token added when missing. */
	private static Map<String, String> withToken(Context ctx, Map<String, ?> params) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					result.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		if (!result.containsKey(BaseConstant.ACCESS_TOKEN) && ctx != null) {
			String token = CacheAppData.read(ctx, BaseConstant.ACCESS_TOKEN);
			if (token != null) {
				result.put(BaseConstant.ACCESS_TOKEN, token);
			}
		}
		return result;
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encodePair(entry.getKey(), entry.getValue()));
		}
		return sb.toString();
	}

	private static String encodePair(String key, String value) {
		try {
			return URLEncoder.encode(key, CHARSET) + "=" + URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new AppException(ErrorCode.e2000, e);
		}
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Accept", "application/json");
		conn.setRequestProperty("Accept-Charset", CHARSET);
		try {
			Map<String, List<String>> cookies = COOKIES.get(new URI(url), Collections.<String, List<String>>emptyMap());
			for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
				for (String value : entry.getValue()) {
					conn.addRequestProperty(entry.getKey(), value);
				}
			}
		} catch (URISyntaxException e) {
			// no cookies for a URL that is not a valid URI
		}
		return conn;
	}

	private static void keepCookies(String url, HttpURLConnection conn) {
		try {
			COOKIES.put(new URI(url), conn.getHeaderFields());
		} catch (URISyntaxException e) {
			// nothing to keep
		} catch (IOException e) {
			// nothing to keep
		}
	}

	private static String readAnswer(Context ctx, HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		keepCookies(conn.getURL().toString(), conn);
		if (code >= 200 && code < 300) {
			return readBody(conn.getInputStream());
		}
		throw error(ctx, code, readBody(conn.getErrorStream()));
	}

	/** The AppException for a non-2xx answer. */
	private static AppException error(Context ctx, int httpCode, String body) {
		if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED || httpCode == HttpURLConnection.HTTP_FORBIDDEN) {
			notifyUnauthorized(ctx);
		}
		MError mError = null;
		if (body != null && body.length() > 0) {
			try {
				mError = JSONUtil.parseJSON(body, MError.class);
			} catch (RuntimeException e) {
				mError = null;
			}
		}
		if (mError != null && mError.getErrorCode() != null) {
			String message = mError.getErrorMessage();
			if (message == null) {
				message = ErrorCode.desc(mError.getErrorCode());
			}
			return new AppException(mError.getErrorCode(), message);
		}
		return new AppException(ErrorCode.e7000);
	}

	private static void notifyUnauthorized(Context ctx) {
		if (ctx == null) {
			return;
		}
		try {
			Intent intent = new Intent("authorized");
			intent.putExtra("type", "authorized_invalid");
			ctx.sendBroadcast(intent);
		} catch (RuntimeException e) {
			// nobody can be told
		}
	}

	private static String readBody(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
