package com.cydetia.view.other.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: sets up the image loader, keeps the open activities (so the app can be left
 * or reset to the main screen in one step) and holds the current community's send presets
 * (TopicPreset) and portal menus (PresetMenu) in memory.
 */
public class GlobalApplication extends BaseApplication {

	/** Open activities, oldest first. */
	private final List<Activity> activities = new CopyOnWriteArrayList<Activity>();

	/** Send presets of the current community (the "new" screen's choices). */
	private final List<TopicPreset> topicPresetList = new CopyOnWriteArrayList<TopicPreset>();

	/** Portal menus of the communities loaded so far. */
	private final List<PresetMenu> presetMenuList = new CopyOnWriteArrayList<PresetMenu>();

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(this);
		registerActivityLifecycleCallbacks(new ActivityTracker());
	}

	/**
	 * Universal Image Loader: memory and disk cache, md5 file names, newest request first.
	 */
	public static void initImageLoader(Context context) {
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	// ------------------------------------------------------------------ activities

	private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activities.add(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}

	private void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/**
	 * Closes every open activity. With a clear type the cached data of that kind is dropped first
	 * (ClearTypeAll on logout), and the in-memory presets go with it.
	 */
	public void exitApp(DJCacheUtil.ClearType clearType) {
		if (clearType != null) {
			DJCacheUtil.clear(clearType);
			topicPresetList.clear();
			presetMenuList.clear();
		}
		finishAll();
	}

	/** Closes every activity and opens a fresh main screen (after a community switch, a login). */
	public void exitToMainActivity(Context context) {
		exitToMainActivity(context, null);
	}

	/**
	 * As {@link #exitToMainActivity(Context)}, the given intent's extras (such as "from") going to
	 * the new main screen.
	 */
	public void exitToMainActivity(Context context, Intent intent) {
		Intent mainIntent = intent == null ? new Intent() : intent;
		mainIntent.setClass(this, MainActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finishAll();
		startActivity(mainIntent);
	}

	// ------------------------------------------------------------------ send presets

	/** The live list of send presets; callers may clear it. */
	public List<TopicPreset> getTopicPresetList() {
		return topicPresetList;
	}

	/** Adds presets, skipping nulls and replacing one with the same id. */
	public void addTopicPresetList(List<TopicPreset> presets) {
		if (presets == null) {
			return;
		}
		for (TopicPreset preset : presets) {
			if (preset == null) {
				continue;
			}
			if (preset.gettID() != null) {
				for (TopicPreset old : topicPresetList) {
					if (preset.gettID().equals(old.gettID())) {
						topicPresetList.remove(old);
					}
				}
			}
			topicPresetList.add(preset);
		}
	}

	/**
	 * Icon name of the first send preset whose tag is one of the given tag names (comma
	 * separated), or null.
	 */
	public String getIconByTagNames(String tagNames) {
		if (StringUtil.isEmpty(tagNames)) {
			return null;
		}
		String[] names = tagNames.split(",");
		for (String name : names) {
			String tag = name.trim();
			if (tag.length() == 0) {
				continue;
			}
			for (TopicPreset preset : topicPresetList) {
				if (tag.equals(preset.getTag()) || tag.equals(preset.gettName())) {
					return preset.getIcon();
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ portal menus

	public List<PresetMenu> getPresetMenuList() {
		return presetMenuList;
	}

	/**
	 * Adds the menus of one community load: a menu with the same community and id as one kept
	 * already replaces it.
	 */
	public void addPresetMenuList(List<PresetMenu> menus) {
		if (menus == null) {
			return;
		}
		for (PresetMenu menu : menus) {
			if (menu == null) {
				continue;
			}
			Iterator<PresetMenu> it = presetMenuList.iterator();
			while (it.hasNext()) {
				PresetMenu old = it.next();
				if (same(old.getmID(), menu.getmID()) && same(old.getCommunityID(), menu.getCommunityID())) {
					presetMenuList.remove(old);
				}
			}
			presetMenuList.add(menu);
		}
	}

	/** The current community's menu with the given id, or null. */
	public PresetMenu menuWithTagID(String tagID) {
		if (StringUtil.isEmpty(tagID)) {
			return null;
		}
		PresetMenu found = null;
		for (PresetMenu menu : presetMenuList) {
			if (tagID.equals(menu.getmID())) {
				if (isCurrentCommunity(menu)) {
					return menu;
				}
				if (found == null) {
					found = menu;
				}
			}
		}
		return found;
	}

	/** The current community's menu with the given name, or null. */
	public PresetMenu menuWithTagName(String tagName) {
		if (StringUtil.isEmpty(tagName)) {
			return null;
		}
		PresetMenu found = null;
		for (PresetMenu menu : presetMenuList) {
			if (tagName.equals(menu.getmName())) {
				if (isCurrentCommunity(menu)) {
					return menu;
				}
				if (found == null) {
					found = menu;
				}
			}
		}
		return found;
	}

	private static boolean isCurrentCommunity(PresetMenu menu) {
		String communityID = DJCacheUtil.readCommunityID();
		return menu.getCommunityID() == null || menu.getCommunityID().equals(communityID);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
