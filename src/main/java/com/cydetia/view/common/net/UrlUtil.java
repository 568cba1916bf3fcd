package com.cydetia.view.common.net;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.tianan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the absolute URLs of server resources that are fetched outside the providers: avatars,
 * pictures, files and QR codes (loaded by the image loader or downloaded), plus the web pages
 * that shares link to. API URLs are the API host (BaseConfiguration.getHost) plus the path kept in
 * the endpoint's string resource; web pages use the web host.
 */
public class UrlUtil {

	/** Avatar owner type sent as "type" to avatar_download. */
	public static final String AVATAR_TYPE_PERSON = "person";

	public static final String AVATAR_TYPE_GROUP = "group";

	public static final String AVATAR_TYPE_COMMUNITY = "community";

	/**
	 * The absolute URL of an endpoint: API host plus the endpoint's path.
	 *
	 * @param pathResID string resource holding the path, e.g. R.string.avatar_upload
	 */
	public static String getRequestUrl(Context context, int pathResID) {
		return BaseConfiguration.getHost(context) + context.getString(pathResID);
	}

	/**
	 * A person's avatar.
	 *
	 * @param size "1" small (lists), "2" large (profile pages)
	 */
	public static String getPersonAvatarUrl(Context context, String accessToken, String personID, String size) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("type", AVATAR_TYPE_PERSON);
		params.put("personID", personID);
		params.put("size", size);
		return build(context, R.string.avatar_download, params);
	}

	/**
	 * A group's avatar.
	 *
	 * @param size "1" small, "2" large
	 */
	public static String getGroupAvatarUrl(Context context, String accessToken, String communityID, String groupID,
			String size) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("type", AVATAR_TYPE_GROUP);
		params.put("communityID", communityID);
		params.put("groupID", groupID);
		params.put("size", size);
		return build(context, R.string.avatar_download, params);
	}

	/**
	 * A community's logo, with the token of the logged-in user when there is one.
	 *
	 * @param size "1" small, "2" large
	 */
	public static String getCommunityAvatarUrl(Context context, String communityID, String size) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", DJCacheUtil.readToken());
		params.put("type", AVATAR_TYPE_COMMUNITY);
		params.put("communityID", communityID);
		params.put("size", size);
		return build(context, R.string.avatar_download, params);
	}

	/**
	 * A picture attached to a feed, comment or blog.
	 *
	 * @param size 1 thumbnail, 2 medium, 3 large
	 */
	public static String getPictureDownloadUrl(Context context, String accessToken, String communityID, String fileID,
			int size) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("communityID", communityID);
		params.put("fileID", fileID);
		params.put("size", String.valueOf(size));
		return build(context, R.string.picture_download, params);
	}

	/**
	 * A picture, with the token of the logged-in user.
	 */
	public static String getPictureDownloadUrl(Context context, String communityID, String fileID, int size) {
		return getPictureDownloadUrl(context, DJCacheUtil.readToken(), communityID, fileID, size);
	}

	/**
	 * An attached file (document, sound, ...).
	 */
	public static String getFileDownloadUrl(Context context, String accessToken, String communityID, String fileID) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("communityID", communityID);
		params.put("fileID", fileID);
		return build(context, R.string.file_download, params);
	}

	/**
	 * The QR code image that invites to a community.
	 */
	public static String getQrcodeUrl(Context context, String accessToken, String communityID) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("communityID", communityID);
		return build(context, R.string.qrcode_download, params);
	}

	/** Web page shared for a community QR code; callers append "?cID=...". */
	public static String getWeixinQrcodePath(Context context) {
		return BaseConfiguration.getWebHost(context) + context.getString(R.string.weixin_qrcode_path);
	}

	/** Web page shared for a feed; callers append "?sID=...". */
	public static String getWeixinFeedPath(Context context) {
		return BaseConfiguration.getWebHost(context) + context.getString(R.string.weixin_feed_path);
	}

	/** Web page shared for a blog; callers append "?sID=...". */
	public static String getWeixinBlogPath(Context context) {
		return BaseConfiguration.getWebHost(context) + context.getString(R.string.weixin_blog_path);
	}

	/**
	 * Endpoint URL with the query built from params; null or empty values are left out.
	 */
	private static String build(Context context, int pathResID, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(getRequestUrl(context, pathResID));
		boolean first = sb.indexOf("?") < 0;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null || entry.getValue().length() == 0) {
				continue;
			}
			sb.append(first ? '?' : '&');
			first = false;
			sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
