package com.cydetia.view.common.skin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The colours of the current theme, by name (for example "portalThemeColor" or "TEXTWHITECOLOR",
 * see the colour keys in Constants). A name the theme does not set falls back to the colour
 * resource the caller gives.
 * <p>
 * Theme colours are kept in their own preferences file, so a theme survives a restart. Changing a
 * colour sends the "theme" broadcast; every CydetiaBaseActivity and BaseFragment listens for it and
 * repaints the views it registered (CustomView, IRefreshView).
 * <p>
 * The engine needs the application context to read colour resources. {@link SkinManager#getInstance}
 * hands it over, and every screen calls that in onCreate; {@link #init(Context)} does the same for
 * code that runs before any screen.
 */
public class ThemeEngine {

	private static final String PREFS_NAME = "cydetia_theme";

	private static ThemeEngine instance;

	private Context appContext;

	/** Theme colours loaded from the preferences, by name. */
	private final Map<String, Integer> colors = new HashMap<String, Integer>();

	private ThemeEngine() {
	}

	public static synchronized ThemeEngine getInstance() {
		if (instance == null) {
			instance = new ThemeEngine();
		}
		return instance;
	}

	/**
	 * Gives the engine the application context and loads the stored theme. Later calls with the
	 * same application change nothing; another application (a new process state, a new test
	 * application) reloads the theme from its preferences.
	 */
	public static synchronized void init(Context context) {
		if (context == null) {
			return;
		}
		ThemeEngine engine = getInstance();
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		synchronized (engine) {
			if (engine.appContext != app) {
				engine.appContext = app;
				engine.load();
			}
		}
	}

	private void load() {
		colors.clear();
		SharedPreferences sp = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			if (entry.getValue() instanceof Integer) {
				colors.put(entry.getKey(), (Integer) entry.getValue());
			}
		}
	}

	/**
	 * @param key      theme colour name
	 * @param defColor colour resource used when the theme does not set the name
	 * @return the colour as an ARGB int
	 */
	@SuppressWarnings("deprecation")
	public synchronized int getColor(String key, int defColor) {
		Integer color = key != null ? colors.get(key) : null;
		if (color != null) {
			return color;
		}
		if (appContext == null) {
			throw new IllegalStateException("ThemeEngine used before SkinManager.getInstance(Context) or init(Context)");
		}
		return appContext.getResources().getColor(defColor);
	}
}
