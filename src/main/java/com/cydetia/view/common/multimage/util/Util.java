package com.cydetia.view.common.multimage.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The current selection of the image picker, shared by its folder, grid and preview screens. It is
 * kept in preferences so each screen reads what the others saved.
 */
public class Util {

	private static final String PREFS_NAME = "multimage";

	private static final String KEY_SELECTED = "selected_images";

	/**
	 * The saved selection (paths), empty when nothing is selected.
	 */
	public static ArrayList<String> getSeletedImages(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		String json = prefs(context).getString(KEY_SELECTED, null);
		if (json == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			list.clear();
		}
		return list;
	}

	/**
	 * Replaces the saved selection; null clears it.
	 */
	public static void saveSelectedImags(Context context, List<String> images) {
		if (images == null) {
			clearSelectedImages(context);
			return;
		}
		JSONArray array = new JSONArray();
		for (String path : images) {
			array.put(path);
		}
		prefs(context).edit().putString(KEY_SELECTED, array.toString()).apply();
	}

	/**
	 * Forgets the saved selection.
	 */
	public static void clearSelectedImages(Context context) {
		prefs(context).edit().remove(KEY_SELECTED).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
