/*
 * Caches the preset menu config and the bottom tab list per account and community, both in static
 * fields and on disk through DJCacheUtil. Every method first does nothing, or returns null, unless
 * both a community ID and a person ID are stored. When either ID differs from the remembered pair,
 * it records the new pair and clears both memory caches, so neither cache survives an account or
 * community switch. The keep methods write memory and disk; the read methods return memory or
 * reload it from disk. getTitle reads the tab list to label the main tabs, with string resources
 * as fallback.
 */
package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MPresetMenuParam;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.tianan.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ConfigManager {
	/**
	 * In-memory copies, valid only for the mPersonID/mCommunityID pair; null means "not loaded",
	 * not "empty".
	 */
	public static MPresetMenuParam config = null;
	/**
	 * Identity the memory caches belong to; null until the first call made while logged in.
	 */
	public static String mCommunityID = null;
	private static String mPersonID = null;
	public static List<MPresetMenuMini> bottoms = null;
	public static void keepConfig(Context mContext,
			MPresetMenuParam data) {
		// 如果未登录获取不到社区和账户ID直接不缓存之
		if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID(mContext)))
			return;

		// 如果社区或账户发生变化，清空内存中缓存
		if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID(mContext).equals(mPersonID)) {
			// The IDs are updated before the disk key below is built, so the write lands under the
			// current account rather than the previous one.
			mPersonID = DJCacheUtil.readPersonID(mContext);
			mCommunityID = DJCacheUtil.readCommunityID();
			config = null;
			bottoms = null;
		}
		config = data;
		// The key joins person ID, community ID and a suffix, so each account/community pair has
		// its own entry.
		DJCacheUtil.keep(
				StringUtil.makeupStringWithUnderline(mPersonID, mCommunityID,
						"CommunityConfig"), JSONUtil.toJSON(data));
	}
	public static MPresetMenuParam readConfig(Context mContext) {
		// 如果未登录获取不到社区和账户ID直接不读取缓存之
		if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID(mContext)))
			return null;

		// 如果社区或账户发生变化，清空内存中缓存
		if (!DJCacheUtil.readCommunityID().equals(mCommunityID)	|| !DJCacheUtil.readPersonID(mContext).equals(mPersonID)) {
			mPersonID = DJCacheUtil.readPersonID(mContext);
			mCommunityID = DJCacheUtil.readCommunityID();
			config = null;
			bottoms = null;
		}
		//内存如果有缓存直接去
		if (config == null) {
			//内存无缓存读取硬盘缓存
			String cache = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(
					mPersonID, mCommunityID, "CommunityConfig"));
			
			//硬盘无缓存返回null
			if (cache == null)
				return null;
			
			// Filling the memory cache here lets later reads skip the disk until the identity
			// changes.
			config = new Gson().fromJson(cache, MPresetMenuParam.class);
			
		}
		return config;
	}
	
	public static void keepBottoms(Context mContext, List<MPresetMenuMini> data) {
		// 如果未登录获取不到社区和账户ID直接不缓存之
		if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID(mContext)))
			return;

		// 如果社区或账户发生变化，清空内存中缓存
		if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID(mContext).equals(mPersonID)) {
			mPersonID = DJCacheUtil.readPersonID(mContext);
			mCommunityID = DJCacheUtil.readCommunityID();
			config = null;
			bottoms = null;
		}
		// Same flow as keepConfig, but stored under the "Tab" suffix.
		bottoms = data;
		DJCacheUtil.keep(
				StringUtil.makeupStringWithUnderline(mPersonID, mCommunityID,
						"Tab"), JSONUtil.toJSON(data));
	}

	@SuppressWarnings("unchecked")
	private static List<MPresetMenuMini> readBottoms(Context mContext) {
		// 如果未登录获取不到社区和账户ID直接不读取缓存之
		if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID(mContext)))
			return null;

		// 如果社区或账户发生变化，清空内存中缓存
		if (!DJCacheUtil.readCommunityID().equals(mCommunityID)	|| !DJCacheUtil.readPersonID(mContext).equals(mPersonID)) {
			mPersonID = DJCacheUtil.readPersonID(mContext);
			mCommunityID = DJCacheUtil.readCommunityID();
			config = null;
			bottoms = null;
		}
		//内存如果有缓存直接去
		if (bottoms == null) {
			//内存无缓存读取硬盘缓存
			String cache = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(
					mPersonID, mCommunityID, "Tab"));
			
				//硬盘无缓存返回null
				if (cache == null)
					return null;
				
				  // The TypeToken keeps the MPresetMenuMini element type that a plain List.class
				  // would lose.
				  bottoms = JSONUtil.parseJSON(cache, new TypeToken<List<MPresetMenuMini>>() {}.getType());
		}
		return bottoms;
	}
	
	public static String getTitle(Context mContext, int index) {
		// This local shadows the static field; it may be null when logged out or nothing is
		// cached.
		List<MPresetMenuMini> bottoms = readBottoms(mContext);
		String rtn = null;
		switch (index) {
		// Titles come from list position, not the constant's value: app→0, feed→1, contact→2,
		// person→3. With a two-entry list, FRAGMENT_CONTACT fails size() <= 2 and falls back to
		// R.string.contact.
		case FragmentIndex.FRAGMENT_APP:
			if (bottoms == null || bottoms.size() <= 0)
				rtn = mContext.getString(R.string.app);
			else
				rtn = bottoms.get(0).getmName();
			break;
		case FragmentIndex.FRAGMENT_FEED:
			if (bottoms == null || bottoms.size() <= 1)
				rtn = mContext.getString(R.string.message);
			else
				rtn  =bottoms.get(1).getmName();
			break;
		case FragmentIndex.FRAGMENT_CONTACT:
			if (bottoms == null || bottoms.size() <= 2)
				rtn = mContext.getString(R.string.contact);
			else
				rtn  =bottoms.get(2).getmName();
			break;
		case FragmentIndex.FRAGMENT_PERSON:
			if (bottoms == null || bottoms.size() <= 3)
				rtn = mContext.getString(R.string.me);
			else
				rtn  =bottoms.get(3).getmName();
			break;
		}
		// Any other index, such as FEED_NORMAL, returns null.
		return rtn;
	}
}
