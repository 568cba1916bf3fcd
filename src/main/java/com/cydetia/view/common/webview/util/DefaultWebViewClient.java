package com.cydetia.view.common.webview.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.tianan.R;

/**
 * The app's web view client: shows the error view when the page fails (its retry button loads the
 * page again), opens links of other schemes (tel:, mailto:, ...) with the system, adds the login
 * to pages of the app's web host and hands links away to open in a new page when asked, or when
 * they leave the app's web host from one of its pages.
 */
public class DefaultWebViewClient extends WebViewClient {

	/** Told about the page's loading. */
	public interface IWebClientListener {
		void onPageStarted(String url);

		void onPageFinished();

		/** A link the page opened, when links are to open in a new page. */
		void onOpenUrlWithNewTab(String url);
	}

	private final WebView webView;
	private final String firstUrl;
	private final boolean isOpenNewTab;
	private final IWebClientListener listener;
	private final View errorView;
	private final Context context;
	private boolean hasError;
	private String failingUrl;

	public DefaultWebViewClient(WebView webView, IWebClientListener listener, View errorView, Context context) {
		this(webView, null, false, listener, errorView, context);
	}

	/**
	 * @param firstUrl the page first loaded
	 * @param isOpenNewTab true: links to other pages than firstUrl go to
	 *            {@link IWebClientListener#onOpenUrlWithNewTab(String)} instead of loading here
	 */
	public DefaultWebViewClient(WebView webView, String firstUrl, boolean isOpenNewTab, IWebClientListener listener,
			View errorView, Context context) {
		this.webView = webView;
		this.firstUrl = firstUrl;
		this.isOpenNewTab = isOpenNewTab;
		this.listener = listener;
		this.errorView = errorView;
		this.context = context;
		if (errorView != null) {
			View retry = errorView.findViewById(R.id.button_try_again);
			if (retry != null) {
				retry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reload();
					}
				});
			}
		}
	}

	private void reload() {
		hasError = false;
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(failingUrl)) {
			webView.loadUrl(failingUrl);
		} else {
			webView.reload();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		hasError = false;
		super.onPageStarted(view, url, favicon);
		if (listener != null) {
			listener.onPageStarted(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (errorView != null) {
			errorView.setVisibility(hasError ? View.VISIBLE : View.GONE);
		}
		if (listener != null) {
			listener.onPageFinished();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		showError(failingUrl);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		if (request == null || request.isForMainFrame()) {
			showError(request == null || request.getUrl() == null ? null : request.getUrl().toString());
		}
	}

	private void showError(String url) {
		hasError = true;
		failingUrl = url;
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return request != null && request.getUrl() != null && shouldOverrideUrlLoading(view, request.getUrl().toString());
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (StringUtil.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
		if (!"http".equals(scheme) && !"https".equals(scheme)) {
			if ("javascript".equals(scheme) || "about".equals(scheme) || "file".equals(scheme)
					|| "data".equals(scheme)) {
				return false;
			}
			// tel:, mailto:, sms:, market: ... go to the app that handles them.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (!(context instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// nothing handles it: stay on the page
			}
			return true;
		}
		// A page of another host than the app's web host doesn't load where the first page was
		// of the web host (the bridges answer that page): it opens in a new page.
		if (listener != null && firstUrl != null && (isOpenNewTab && !firstUrl.equals(url)
				|| isWebHost(firstUrl, context) && !isWebHost(url, context))) {
			listener.onOpenUrlWithNewTab(url);
			return true;
		}
		String withLogin = withOpenID(url, context);
		if (!url.equals(withLogin)) {
			view.loadUrl(withLogin);
			return true;
		}
		return false;
	}

	/**
	 * Loads url in the web view; a page of the app's web host gets the login (access_token)
	 * added. An empty url loads nothing.
	 */
	public static void addOpenID(WebView webView, String url, Context context) {
		if (webView == null || StringUtil.isEmpty(url)) {
			return;
		}
		webView.loadUrl(withOpenID(url, context));
	}

	/** url without the access_token that withOpenID adds: for an address that leaves the app. */
	public static String withoutOpenID(String url) {
		return url == null ? null : url.replaceAll("(?<=[?&])access_token=[^&#]*&?", "").replaceAll("[?&](?=#|$)", "");
	}

	/** url with access_token added when it is a page of the app's web host. */
	public static String withOpenID(String url, Context context) {
		if (StringUtil.isEmpty(url) || context == null) {
			return url;
		}
		String token = DJCacheUtil.readToken();
		if (StringUtil.isEmpty(token)) {
			return url;
		}
		if (!isWebHost(url, context)) {
			return url;
		}
		return Configuration.appendParam(url, "access_token", token);
	}

	/** true when url is a page of the app's web host, the only pages the app's bridges serve. */
	public static boolean isWebHost(String url, Context context) {
		if (StringUtil.isEmpty(url) || context == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String webHost = Uri.parse(Configuration.getWebHost(context)).getHost();
		return host != null && webHost != null && host.equalsIgnoreCase(webHost);
	}
}
