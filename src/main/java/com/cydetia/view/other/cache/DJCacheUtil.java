package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.feed.MLocation;

/**
 * The app's own small data (who is logged in, the current community, per-user flags), kept in the
 * preferences of {@link CacheAppData}. The access token is kept under "access_token", where the
 * HTTP client reads it.
 * <p>
 * Most methods take no Context: they use the application context, given by {@link #init(Context)}
 * (the application calls it in onCreate), else by the first call that passes a Context, else
 * {@link BaseApplication#getContext()}.
 * <p>
 * Login session: token, person ID and name, current community ID, name and short chain, role
 * name. Logging in to a trial (experience) account while a normal account is logged in keeps the
 * normal session aside ({@link #keepFormalSession()}); {@link ClearType#ClearTypeCurrent} then
 * drops the trial session and brings the normal one back.
 */
public class DJCacheUtil {

	/** What {@link #clear(ClearType)} drops. */
	public enum ClearType {
		/** The whole login session, the kept-aside normal session included (logout). */
		ClearTypeAll,
		/** The current session only; a kept-aside normal session becomes current again. */
		ClearTypeCurrent
	}

	public static final String KEY_TOKEN = "access_token";
	public static final String KEY_PERSON_ID = "personID";
	public static final String KEY_PERSON_NAME = "personName";
	public static final String KEY_COMMUNITY_ID = "communityID";
	public static final String KEY_COMMUNITY_NAME = "communityName";
	public static final String KEY_COMMUNITY_SHORT_CHAIN = "communityShortChain";
	public static final String KEY_ROLE_NAME = "roleName";
	public static final String KEY_LOCATION = "lastLocation";

	/** The keys of one login session. */
	private static final String[] SESSION_KEYS = { KEY_TOKEN, KEY_PERSON_ID, KEY_PERSON_NAME, KEY_COMMUNITY_ID,
			KEY_COMMUNITY_NAME, KEY_COMMUNITY_SHORT_CHAIN, KEY_ROLE_NAME };

	/** Prefix of the kept-aside normal session's keys. */
	private static final String FORMAL_PREFIX = "Formal_";

	private static volatile Context sContext;

	private DJCacheUtil() {
	}

	/** Sets the context used by the methods without one (the application context is kept). */
	public static void init(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			sContext = app != null ? app : context;
		}
	}

	private static Context context() {
		// the running application first: a context kept from an earlier application is stale
		Context context = BaseApplication.getContext();
		if (context == null) {
			context = sContext;
			if (context == null) {
				throw new IllegalStateException("DJCacheUtil.init(Context) has not been called");
			}
		}
		return context;
	}

	private static Context context(Context given) {
		if (given == null) {
			return context();
		}
		if (sContext == null) {
			init(given);
		}
		return given;
	}

	// ------------------------------------------------------------------ plain values

	public static void keep(String key, String value) {
		CacheAppData.keep(context(), key, value);
	}

	/** The kept string, or null. */
	public static String read(String key) {
		return CacheAppData.read(context(), key);
	}

	/** The kept string, or defValue when none is kept. */
	public static String read(String key, String defValue) {
		return CacheAppData.read(context(), key, defValue);
	}

	public static void remove(String key) {
		CacheAppData.remove(context(), key);
	}

	public static void keepBoolean(Context context, String key, boolean value) {
		CacheAppData.keepBoolean(context(context), key, value);
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return CacheAppData.readBoolean(context(context), key, defValue);
	}

	// ------------------------------------------------------------------ login session

	public static void keepToken(String token) {
		keep(KEY_TOKEN, token);
	}

	/** The access token of the logged-in user, or null. */
	public static String readToken() {
		return read(KEY_TOKEN);
	}

	public static void keepPersonID(String personID) {
		keep(KEY_PERSON_ID, personID);
	}

	/** The logged-in person's ID, or null. */
	public static String readPersonID(Context context) {
		return CacheAppData.read(context(context), KEY_PERSON_ID);
	}

	public static void keepCommunityID(String communityID) {
		keep(KEY_COMMUNITY_ID, communityID);
	}

	/** The current community's ID, or null. */
	public static String readCommunityID() {
		return read(KEY_COMMUNITY_ID);
	}

	/**
	 * Keeps the current (normal) session aside before a trial account logs in, so that
	 * {@link ClearType#ClearTypeCurrent} can bring it back. Does nothing when no one is logged in
	 * or a session is kept aside already.
	 */
	public static void keepFormalSession() {
		Context context = context();
		if (StringUtil.isEmpty(CacheAppData.read(context, KEY_TOKEN))
				|| StringUtil.isNotEmpty(CacheAppData.read(context, FORMAL_PREFIX + KEY_TOKEN))) {
			return;
		}
		for (String key : SESSION_KEYS) {
			String value = CacheAppData.read(context, key);
			if (value != null) {
				CacheAppData.keep(context, FORMAL_PREFIX + key, value);
			} else {
				CacheAppData.remove(context, FORMAL_PREFIX + key);
			}
		}
	}

	/**
	 * Drops the login session: {@link ClearType#ClearTypeAll} every session key, the kept-aside
	 * one included; {@link ClearType#ClearTypeCurrent} the current one, then restores a kept-aside
	 * normal session if there is one. Other kept values (flags, the last user name) stay.
	 */
	public static void clear(ClearType clearType) {
		Context context = context();
		boolean restore = clearType == ClearType.ClearTypeCurrent
				&& StringUtil.isNotEmpty(CacheAppData.read(context, FORMAL_PREFIX + KEY_TOKEN));
		for (String key : SESSION_KEYS) {
			String formal = CacheAppData.read(context, FORMAL_PREFIX + key);
			if (restore && formal != null) {
				CacheAppData.keep(context, key, formal);
			} else {
				CacheAppData.remove(context, key);
			}
			if (clearType == ClearType.ClearTypeAll || restore) {
				CacheAppData.remove(context, FORMAL_PREFIX + key);
			}
		}
	}

	// ------------------------------------------------------------------ location

	/** Keeps the last chosen location (as JSON). */
	public static void keepLocation(Context context, MLocation location) {
		Context ctx = context(context);
		if (location == null) {
			CacheAppData.remove(ctx, KEY_LOCATION);
		} else {
			CacheAppData.keep(ctx, KEY_LOCATION, JSONUtil.toJSON(location));
		}
	}

	/** The last kept location, or null. */
	public static MLocation readLocation(Context context) {
		String json = CacheAppData.read(context(context), KEY_LOCATION);
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			return JSONUtil.parseJSON(json, MLocation.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
