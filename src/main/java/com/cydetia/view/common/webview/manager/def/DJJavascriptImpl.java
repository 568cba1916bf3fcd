package com.cydetia.view.common.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.common.webview.model.js.JSEnterCommunityParam;
import com.cydetia.view.common.webview.model.js.JSEnterExperienceParam;
import com.cydetia.view.common.webview.model.js.JSJoinCommunityParam;
import com.cydetia.view.common.webview.model.js.JSLoginParam;
import com.cydetia.view.common.webview.model.js.JSReturnParam;
import com.cydetia.view.common.webview.model.js.JSWindowStateParam;
import com.cydetia.view.common.webview.model.js.PromptParam;
import com.cydetia.view.other.util.DJToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The "dj" bridge of the app's web pages. A page calls window.dj.method(json) with the JSON of
 * the method's parameter object, or window.dj.invoke(method, json, callback) to be told the
 * outcome: its callback function is then called with "ok", or "unsupported" for a method the
 * screen does not offer ({@link #getSupportMethod()}; window.dj.isSupport(method) asks).
 * <p>
 * Each call is parsed and handed, on the screen's thread, to the matching xxxIn method; a screen
 * overrides those it handles.
 */
public class DJJavascriptImpl {

	public static final String CLOSE_WINDOW = "closeWindow";
	public static final String HISTORY_BACK = "historyBack";
	public static final String SHOW_PROMPT = "showPrompt";
	public static final String JOIN_COMMUNITY = "joinCommunity";
	public static final String APP_LOGIN = "appLogin";
	public static final String ENTER_COMMUNITY = "enterCommunity";
	public static final String ENTER_EXPERIENCE = "enterExperience";
	public static final String STATUS_WINDOW = "statusWindow";

	protected final Activity mActivity;
	protected final WebView mWebView;
	private final Gson gson = new Gson();

	public DJJavascriptImpl(Activity activity, WebView webView) {
		this.mActivity = activity;
		this.mWebView = webView;
	}

	// ---------------------------------------------------------------- called by the page

	/** The methods this screen offers, as a JSON array. */
	@JavascriptInterface
	public String supportMethods() {
		return gson.toJson(getSupportMethod());
	}

	@JavascriptInterface
	public boolean isSupport(String method) {
		Collection<String> methods = getSupportMethod();
		return method != null && methods != null && methods.contains(method);
	}

	/** Calls method with the JSON parameter; the page's callback is told "ok" or "unsupported". */
	@JavascriptInterface
	public void invoke(String method, String json, String callback) {
		boolean done = dispatch(method, json);
		if (!StringUtil.isEmpty(callback)) {
			returnValue(new JSReturnParam(callback, done ? "ok" : "unsupported"));
		}
	}

	@JavascriptInterface
	public void closeWindow() {
		dispatch(CLOSE_WINDOW, null);
	}

	@JavascriptInterface
	public void closeWindow(String json) {
		dispatch(CLOSE_WINDOW, json);
	}

	@JavascriptInterface
	public void historyBack() {
		dispatch(HISTORY_BACK, null);
	}

	@JavascriptInterface
	public void historyBack(String json) {
		dispatch(HISTORY_BACK, json);
	}

	@JavascriptInterface
	public void showPrompt(String json) {
		dispatch(SHOW_PROMPT, json);
	}

	@JavascriptInterface
	public void joinCommunity(String json) {
		dispatch(JOIN_COMMUNITY, json);
	}

	@JavascriptInterface
	public void appLogin(String json) {
		dispatch(APP_LOGIN, json);
	}

	@JavascriptInterface
	public void enterCommunity(String json) {
		dispatch(ENTER_COMMUNITY, json);
	}

	@JavascriptInterface
	public void enterExperience(String json) {
		dispatch(ENTER_EXPERIENCE, json);
	}

	@JavascriptInterface
	public void statusWindow(String json) {
		dispatch(STATUS_WINDOW, json);
	}

	/**
	 * Parses the parameter and runs the handler on the screen's thread; false for a method the
	 * screen does not offer (or bad JSON).
	 */
	protected boolean dispatch(final String method, String json) {
		if (!isSupport(method)) {
			return false;
		}
		final Object param;
		try {
			param = parse(method, json);
		} catch (JsonSyntaxException e) {
			return false;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mActivity.isFinishing()) {
					return;
				}
				if (CLOSE_WINDOW.equals(method)) {
					closeWindowIn();
				} else if (HISTORY_BACK.equals(method)) {
					historyBackIn();
				} else if (SHOW_PROMPT.equals(method)) {
					showPromptIn((PromptParam) param);
				} else if (JOIN_COMMUNITY.equals(method)) {
					joinCommunityIn((JSJoinCommunityParam) param);
				} else if (APP_LOGIN.equals(method)) {
					appLoginIn((JSLoginParam) param);
				} else if (ENTER_COMMUNITY.equals(method)) {
					enterCommunityIn((JSEnterCommunityParam) param);
				} else if (ENTER_EXPERIENCE.equals(method)) {
					enterExperienceIn((JSEnterExperienceParam) param);
				} else if (STATUS_WINDOW.equals(method)) {
					statusWindowIn((JSWindowStateParam) param);
				}
			}
		});
		return true;
	}

	private Object parse(String method, String json) {
		Class<?> type = null;
		if (SHOW_PROMPT.equals(method)) {
			type = PromptParam.class;
		} else if (JOIN_COMMUNITY.equals(method)) {
			type = JSJoinCommunityParam.class;
		} else if (APP_LOGIN.equals(method)) {
			type = JSLoginParam.class;
		} else if (ENTER_COMMUNITY.equals(method)) {
			type = JSEnterCommunityParam.class;
		} else if (ENTER_EXPERIENCE.equals(method)) {
			type = JSEnterExperienceParam.class;
		} else if (STATUS_WINDOW.equals(method)) {
			type = JSWindowStateParam.class;
		}
		if (type == null) {
			return null;
		}
		Object value = StringUtil.isBlank(json) ? null : gson.fromJson(json, type);
		if (value == null) {
			try {
				value = type.newInstance();
			} catch (Exception e) {
				value = null;
			}
		}
		return value;
	}

	/** Calls the page's callback with the value (on the screen's thread). */
	public void returnValue(final JSReturnParam param) {
		if (param == null || param.isEmpty() || mWebView == null) {
			return;
		}
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(param.toString());
			}
		});
	}

	// ---------------------------------------------------------------- handled by the screen

	/** The methods the page may call; all of them by default. */
	public Collection<String> getSupportMethod() {
		return new LinkedHashSet<String>(Arrays.asList(CLOSE_WINDOW, HISTORY_BACK, SHOW_PROMPT, JOIN_COMMUNITY,
				APP_LOGIN, ENTER_COMMUNITY, ENTER_EXPERIENCE, STATUS_WINDOW));
	}

	/** Closes the screen. */
	public void closeWindowIn() {
		mActivity.finish();
	}

	/** Goes back a page, or closes the screen on the first page. */
	public void historyBackIn() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			mActivity.finish();
		}
	}

	/** Shows the prompt's message. */
	public void showPromptIn(PromptParam paramObj) {
		if (paramObj != null && !StringUtil.isEmpty(paramObj.getMessage())) {
			DJToastUtil.showMessage(mActivity, paramObj.getMessage());
		}
	}

	public void joinCommunityIn(JSJoinCommunityParam paramObj) {
	}

	public void appLoginIn(JSLoginParam paramObj) {
	}

	public void enterCommunityIn(JSEnterCommunityParam paramObj) {
	}

	public void enterExperienceIn(JSEnterExperienceParam paramObj) {
	}

	public void statusWindowIn(JSWindowStateParam paramObj) {
	}
}
