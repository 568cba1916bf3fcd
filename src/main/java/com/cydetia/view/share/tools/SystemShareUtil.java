package com.cydetia.view.share.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Carries what another app shared with this one (text, pictures) from screen to screen until the
 * "new" screen, which fills a post with it.
 * <p>
 * The data travels as extras: "shareType" ({@link #SHARE_TYPE_TEXT}, {@link #SHARE_TYPE_IMAGE} or
 * both added), "shareContent" (the text) and "shareImage" (list of picture Uris). The first intent
 * may be the system's own ACTION_SEND / ACTION_SEND_MULTIPLE.
 */
public class SystemShareUtil {

	public static final int SHARE_TYPE_TEXT = 1;
	public static final int SHARE_TYPE_IMAGE = 2;

	/** "from" of a screen reached during a share (login, community choice). */
	public static final int FROM_SHARE = 2;
	/** "from" of the "new" screen filled with shared data. */
	public static final int FROM_SHARE_END = 8;

	/**
	 * Passes the shared data on to a screen before the last (from = 2).
	 */
	public static void transShareBundle(Intent to, Intent from) {
		if (to == null) {
			return;
		}
		to.putExtra("from", FROM_SHARE);
		copy(to, from);
	}

	/**
	 * Passes the shared data to the "new" screen, which posts it (from = 8).
	 */
	public static void transShareBundleEnd(Intent to, Intent from) {
		if (to == null) {
			return;
		}
		to.putExtra("from", FROM_SHARE_END);
		copy(to, from);
	}

	/** True for the system's share intents. */
	public static boolean isSystemShare(Intent intent) {
		return intent != null
				&& (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent
						.getAction()));
	}

	private static void copy(Intent to, Intent from) {
		if (from == null) {
			return;
		}
		String content;
		ArrayList<Parcelable> images;
		if (isSystemShare(from)) {
			content = joinText(from.getStringExtra(Intent.EXTRA_SUBJECT), charSequence(from));
			images = systemImages(from);
		} else {
			content = from.getStringExtra("shareContent");
			images = from.getParcelableArrayListExtra("shareImage");
		}
		int type = 0;
		if (content != null && content.length() > 0) {
			type |= SHARE_TYPE_TEXT;
			to.putExtra("shareContent", content);
		}
		if (images != null && !images.isEmpty()) {
			type |= SHARE_TYPE_IMAGE;
			to.putParcelableArrayListExtra("shareImage", images);
		}
		to.putExtra("shareType", type);
	}

	private static String charSequence(Intent intent) {
		CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
		return text == null ? null : text.toString();
	}

	private static String joinText(String subject, String text) {
		if (subject == null || subject.length() == 0) {
			return text;
		}
		if (text == null || text.length() == 0 || text.startsWith(subject)) {
			return text == null || text.length() == 0 ? subject : text;
		}
		return subject + "\n" + text;
	}

	private static ArrayList<Parcelable> systemImages(Intent intent) {
		ArrayList<Parcelable> images = new ArrayList<Parcelable>();
		String type = intent.getType();
		if (type != null && !type.startsWith("image")) {
			return images;
		}
		if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (uris != null) {
				images.addAll(uris);
			}
		} else {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null) {
				images.add(uri);
			}
		}
		return images;
	}
}
