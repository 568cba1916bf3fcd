package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Drops avatars and QR codes from the image loader's memory and disk caches, so the next display
 * fetches the changed image from the server.
 */
public class AvatarUtil {

	/** Avatar sizes the app asks for. */
	private static final String[] SIZES = { "1", "2" };

	/**
	 * Forgets the cached avatars (all sizes) of the person.
	 */
	public static void deleteUserAvatar(Context context, String personID) {
		for (String size : SIZES) {
			removeFromCache(UrlUtil.getPersonAvatarUrl(context, DJCacheUtil.readToken(), personID, size));
		}
	}

	/**
	 * Forgets the cached logos (all sizes) of the community.
	 */
	public static void deleteCommunityAvatar(Context context, String communityID) {
		for (String size : SIZES) {
			removeFromCache(UrlUtil.getCommunityAvatarUrl(context, communityID, size));
		}
	}

	/**
	 * Forgets the cached invitation QR code of the community.
	 */
	public static void deleteCommunityQrCode(Context context, String communityID) {
		removeFromCache(UrlUtil.getQrcodeUrl(context, DJCacheUtil.readToken(), communityID));
	}

	private static void removeFromCache(String url) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (url == null || !imageLoader.isInited()) {
			return;
		}
		MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
	}
}
