package com.cydetia.view.other.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetia.view.tianan.R;

/**
 * Looks up resources by name. Icons of IconView are glyphs of an icon font; the glyph of each icon
 * is a string resource named after the icon (e.g. "icon_feed_create" or "common_iconLeft26_blog"),
 * so an icon is given to an IconView as the id of that string (setText(int)).
 */
public class ResourceUtils {

	/**
	 * The id of the resource with the given name and type ("drawable", "string", ...) in the app's
	 * package, or defaultId when there is none.
	 */
	public static int getResourceID(Context context, String name, String type, int defaultId) {
		if (TextUtils.isEmpty(name)) {
			return defaultId;
		}
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		return id == 0 ? defaultId : id;
	}

	/**
	 * The string id of the named icon's glyph; unknown names give the default icon.
	 */
	public static int getIconCode(Context context, String iconName) {
		return getResourceID(context, iconName, "string", R.string.common_iconLeft26_default);
	}

	/**
	 * The string id of a blog's icon glyph (the name comes from the blog's tag); unknown names give
	 * the blog icon.
	 */
	public static int getBlogIcon(Context context, String iconName) {
		return getResourceID(context, iconName, "string", R.string.common_iconLeft26_blog);
	}
}
