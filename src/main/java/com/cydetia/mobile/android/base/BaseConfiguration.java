package com.cydetia.mobile.android.base;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * The hosts the app talks to.
 * <p>
 * The first address is a setting: the System property {@value #HOST_PROPERTY} when set, else the
 * key "host" of assets/{@value #CONFIG_FILE}. Once the server has sent its host info
 * (MBasicTransInfo, loaded by the SynchService and kept through {@link #keepBasicTransInfo}),
 * the API host is its mobileHost and the web host its webHost, or mobileHostExp / webHostExp
 * while the app is in an experience state (see {@link ExpState}). A host that the info leaves
 * empty falls back to the setting.
 */
public class BaseConfiguration {

	/** System property that overrides the configured host. */
	public static final String HOST_PROPERTY = "cydetia.host";

	/** Properties file in assets holding the key "host". */
	public static final String CONFIG_FILE = "config.properties";

	/** Preference key of the host info sent by the server (JSON). */
	public static final String KEY_BASIC_TRANS_INFO = "basicTransInfo";

	/** Preference key of the experience state (the ExpState name). */
	public static final String KEY_MISEXP = "MISEXP";

	/**
	 * Experience state: ExpStateNo is the normal app; ExpStateNoLogin and ExpStateFormal are the
	 * experience (demo) app entered without and with a login of one's own.
	 */
	public enum ExpState {
		ExpStateNo, ExpStateNoLogin, ExpStateFormal
	}

	private static Properties assetConfig;

	protected BaseConfiguration() {
	}

	// ---------------------------------------------------------------- experience state

	/** The current experience state; ExpStateNo when none was kept. */
	public static ExpState getMISEXP(Context context) {
		String name = CacheAppData.read(context, KEY_MISEXP);
		if (name != null) {
			try {
				return ExpState.valueOf(name);
			} catch (IllegalArgumentException e) {
				// an unknown name counts as the normal state
			}
		}
		return ExpState.ExpStateNo;
	}

	public static void setMISEXP(Context context, ExpState state) {
		CacheAppData.keep(context, KEY_MISEXP, (state == null ? ExpState.ExpStateNo : state).name());
	}

	private static boolean isExp(Context context) {
		return ExpState.ExpStateNo != getMISEXP(context);
	}

	// ---------------------------------------------------------------- hosts

	/** The configured first address, without a trailing "/"; "" when nothing is configured. */
	public static String getConfigHost(Context context) {
		String host = System.getProperty(HOST_PROPERTY);
		if (StringUtil.isBlank(host)) {
			host = readAssetConfig(context).getProperty("host");
		}
		return trimHost(host);
	}

	/** The API host, e.g. "http://127.0.0.1:8090" (no trailing "/"). */
	public static String getHost(Context context) {
		MBasicTransInfo info = getBasicTransInfo(context);
		if (info != null) {
			String host = isExp(context) ? info.getMobileHostExp() : info.getMobileHost();
			if (StringUtil.isNotBlank(host)) {
				return trimHost(host);
			}
		}
		return getConfigHost(context);
	}

	/** The host of the web pages (no trailing "/"); the API host until the host info is loaded. */
	public static String getWebHost(Context context) {
		MBasicTransInfo info = getBasicTransInfo(context);
		if (info != null) {
			String host = isExp(context) ? info.getWebHostExp() : info.getWebHost();
			if (StringUtil.isNotBlank(host)) {
				return trimHost(host);
			}
		}
		return getHost(context);
	}

	// ---------------------------------------------------------------- host info

	/** The host info last sent by the server, or null. */
	public static MBasicTransInfo getBasicTransInfo(Context context) {
		if (context == null) {
			return null;
		}
		String json = CacheAppData.read(context, KEY_BASIC_TRANS_INFO);
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			return JSONUtil.parseJSON(json, MBasicTransInfo.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Keeps the host info in the preferences; null forgets it. */
	public static void keepBasicTransInfo(Context context, MBasicTransInfo info) {
		if (info == null) {
			CacheAppData.remove(context, KEY_BASIC_TRANS_INFO);
		} else {
			CacheAppData.keep(context, KEY_BASIC_TRANS_INFO, JSONUtil.toJSON(info));
		}
	}

	private static String trimHost(String host) {
		if (host == null) {
			return "";
		}
		host = host.trim();
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return host;
	}

	private static synchronized Properties readAssetConfig(Context context) {
		if (assetConfig == null) {
			Properties properties = new Properties();
			if (context != null) {
				InputStream in = null;
				try {
					in = context.getAssets().open(CONFIG_FILE);
					Reader reader = new InputStreamReader(in, "UTF-8");
					properties.load(reader);
				} catch (IOException e) {
					// no config file: no configured host
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// ignore
						}
					}
				}
				assetConfig = properties;
			} else {
				return properties;
			}
		}
		return assetConfig;
	}
}
