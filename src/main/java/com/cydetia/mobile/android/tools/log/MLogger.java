package com.cydetia.mobile.android.tools.log;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage log of the app: pages shown (begin/end with the time spent) and user events. The records
 * go to the platform log under the tag {@link #TAG}.
 */
public final class MLogger {

	public static final String TAG = "cydetia.usage";

	/** Start time (elapsed ms) of each page that has begun and not ended. */
	private static final Map<String, Long> PAGE_BEGIN = new HashMap<String, Long>();

	private MLogger() {
	}

	/** An activity page becomes visible. */
	public static void onStart(Context context, String pageID) {
		onPageBegin(context, pageID);
	}

	/** An activity page is no longer visible. */
	public static void onStop(Context context, String communityID, String pageID, String tagName,
			Map<String, Object> extended) {
		onPageEnd(context, communityID, pageID, tagName, extended);
	}

	public static void onPageBegin(Context context, String pageID) {
		if (pageID == null) {
			return;
		}
		synchronized (PAGE_BEGIN) {
			PAGE_BEGIN.put(pageID, SystemClock.elapsedRealtime());
		}
	}

	public static void onPageEnd(Context context, String pageID) {
		onPageEnd(context, null, pageID, null, null);
	}

	public static void onPageEnd(Context context, String communityID, String pageID, String tagName,
			Map<String, Object> extended) {
		if (pageID == null) {
			return;
		}
		Long begin;
		synchronized (PAGE_BEGIN) {
			begin = PAGE_BEGIN.remove(pageID);
		}
		long duration = begin == null ? 0 : SystemClock.elapsedRealtime() - begin;
		Logger.D(TAG, "page=" + pageID + " community=" + communityID + " tag=" + tagName + " duration="
				+ duration + "ms" + (extended == null ? "" : " extended=" + extended));
	}

	/** A user action, e.g. onEvent(ctx, "PullDown", "Contact"). */
	public static void onEvent(Context context, String eventID, String label) {
		Logger.D(TAG, "event=" + eventID + " label=" + label);
	}
}
