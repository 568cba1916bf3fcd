package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.tianan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * App settings on top of the framework's host and experience-state settings: the feature switches
 * kept in strings.xml and the addresses of the web pages the app opens.
 */
public class Configuration extends BaseConfiguration {

	// The experience state (ExpState, getMISEXP, setMISEXP) is BaseConfiguration's: the hosts
	// depend on it.

	/**
	 * Reads a switch string such as R.string.intro_switch; "1" and "true" (any case) mean on.
	 */
	public static boolean isSupport(Context context, int switchResID) {
		String value;
		try {
			value = context.getString(switchResID);
		} catch (Exception e) {
			return false;
		}
		if (value == null) {
			return false;
		}
		value = value.trim();
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/** A customized build hides feedback and a few product links. */
	public static boolean isCustomization(Context context) {
		return isSupport(context, R.string.customization_switch);
	}

	/** Key of the push channel. */
	public static String getPushKey(Context context) {
		return context.getString(R.string.push_key);
	}

	/** Web host plus the path kept in the given string. */
	public static String getWebUrl(Context context, int pathResID) {
		return getWebHost(context) + context.getString(pathResID);
	}

	/** Path of the short links on the web host, used until the host info names their host. */
	public static final String SHORT_CHAIN_PATH = "/s/";

	/**
	 * Base of the short links, ending with "/": a short chain (the code of a file, a community, a
	 * page) is appended to it. It is the host info's webShort, else the web host's
	 * {@link #SHORT_CHAIN_PATH}.
	 */
	public static String getWebShortChain(Context context) {
		MBasicTransInfo info = getBasicTransInfo(context);
		if (info != null && StringUtil.isNotBlank(info.getWebShort())) {
			String shortHost = info.getWebShort().trim();
			return shortHost.endsWith("/") ? shortHost : shortHost + "/";
		}
		return getWebHost(context) + SHORT_CHAIN_PATH;
	}

	/** Prefix of every form page; a form id is appended to it. */
	public static String getFormShowUrl(Context context) {
		return getWebUrl(context, R.string.form_show);
	}

	/** Page that fills in a new record of the given form, for the logged in user. */
	public static String getFormRecordEditUrl(Context context, String formID) {
		String url = getWebUrl(context, R.string.form_record_edit) + (formID == null ? "" : formID);
		url = appendParam(url, "access_token", DJCacheUtil.readToken());
		return appendParam(url, "communityID", DJCacheUtil.readCommunityID());
	}

	/** Page that shows one record of a form. */
	public static String getFormRecordShowUrl(Context context, String formID, String formRecordID) {
		String url = getWebUrl(context, R.string.form_record_show) + (formID == null ? "" : formID);
		return appendParam(url, "formRecordID", formRecordID);
	}

	/** Page that shows the receipt of a service form feed. */
	public static String getServiceReceiptsShowUrl(Context context, String feedID) {
		return appendParam(getWebUrl(context, R.string.service_receipts_show), "feedID", feedID);
	}

	/**
	 * Adds key=value to the query of url (skipped for an empty value or a key already there).
	 */
	public static String appendParam(String url, String key, String value) {
		if (url == null || StringUtil.isEmpty(value)) {
			return url;
		}
		int query = url.indexOf('?');
		if (query != -1) {
			String q = "&" + url.substring(query + 1);
			if (q.contains("&" + key + "=")) {
				return url;
			}
		}
		String encoded;
		try {
			encoded = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encoded = value;
		}
		StringBuilder sb = new StringBuilder(url);
		if (query == -1) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		return sb.append(key).append('=').append(encoded).toString();
	}
}
