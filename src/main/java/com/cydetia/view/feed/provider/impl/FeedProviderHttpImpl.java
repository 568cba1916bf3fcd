/*
 * Talks to the server's feed endpoints over HTTP: timeline, single-feed and search reads by GET, a
 * file upload, and feed and comment creation by POST. Each method fills a parameter map through
 * put, which drops null values and empty strings, sends it with HttpClientFactory to the URL in a
 * string resource and parses the JSON answer with JSONUtil. createFeed sends only the file IDs of
 * the attachments, such as those uploadFile returns, joined by commas.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FeedProvider over HTTP. Empty arguments are left out of the request.
 */
public class FeedProviderHttpImpl implements FeedProvider {

	private Context mContext;

	public FeedProviderHttpImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public MPageObject<MFeed> findTimelineFeed(String communityID, Integer page, Integer count, String sinceTime, String maxTime,
			String groupID, String attentionCategoryID, String tagID, String tagName) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		put(params, "communityID", communityID);
		put(params, "page", page);
		put(params, "count", count);
		put(params, "sinceTime", sinceTime);
		put(params, "maxTime", maxTime);
		put(params, "groupID", groupID);
		put(params, "attentionCategoryID", attentionCategoryID);
		put(params, "tagID", tagID);
		put(params, "tagName", tagName);
		// All nine arguments are optional at this level; only those holding a value reach the
		// request.
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.home_timeline), params);
		return JSONUtil.parseJSON(json, new TypeToken<MPageObject<MFeed>>() {}.getType());
	}

	@Override
	public MFeed findFeed(String communityID, String feedID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		put(params, "communityID", communityID);
		put(params, "feedID", feedID);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.feed_show), params);
		return JSONUtil.parseJSON(json, MFeed.class);
	}

	@Override
	public MPageObject<MFeed> searchFeed(String communityID, String keyword, Integer page, Integer count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		put(params, "communityID", communityID);
		put(params, "keyword", keyword);
		put(params, "page", page);
		put(params, "count", count);
		String json = HttpClientFactory.get(mContext, mContext.getString(R.string.search_feed_show), params);
		return JSONUtil.parseJSON(json, new TypeToken<MPageObject<MFeed>>() {}.getType());
	}

	@Override
	public MAttachment uploadFile(String communityID, File file, Integer fileType) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		put(params, "communityID", communityID);
		put(params, "fileType", fileType);
		// The file goes in the upload field named "file", with communityID and fileType sent
		// alongside as ordinary parameters.
		String json = HttpClientFactory.upload(mContext, mContext.getString(R.string.file_upload), params, "file", file);
		return JSONUtil.parseJSON(json, MAttachment.class);
	}

	@Override
	public MFeed createFeed(UploadFeedBean bean, List<MAttachment> pics, List<MAttachment> sounds, List<MAttachment> files)
			throws AppException {
		// bean.feed must not be null, since its getters are called without a check; the person,
		// group and at-person maps are optional.
		MFeed feed = bean.feed;
		Map<String, Object> params = new HashMap<String, Object>();
		put(params, "communityID", bean.communityID);
		put(params, "content", feed.getContent());
		put(params, "infoType", feed.getInfoType());
		// 0 public, 1 the persons, 2 the groups
		put(params, "rangeType", bean.rangeType);
		if (bean.persons != null) {
			// Only the map keys are sent, in the map's key order; keys "p1" and "p2" give "p1,p2".
			put(params, "personIDs", join(bean.persons.keySet()));
		}
		if (bean.groups != null) {
			put(params, "groupIDs", join(bean.groups.keySet()));
		}
		if (bean.atPersons != null) {
			put(params, "atPersonIDs", join(bean.atPersons.keySet()));
		}
		put(params, "topicPresetID", bean.topicPresetID);
		put(params, "tagNames", feed.getTagNames());
		put(params, "feedIDFwd", feed.getFeedIDFwd());
		put(params, "sourceInfoID", feed.getSourceInfoID());
		// Structured fields travel as JSON text inside one parameter; lbs and webs are left out
		// when empty as well as when null, rangeFwd and text only when null.
		if (feed.getRangeFwd() != null) {
			put(params, "rangeFwd", JSONUtil.toJSON(feed.getRangeFwd()));
		}
		if (feed.getLbs() != null && !feed.getLbs().isEmpty()) {
			put(params, "lbs", JSONUtil.toJSON(feed.getLbs()));
		}
		if (feed.getWebs() != null && !feed.getWebs().isEmpty()) {
			put(params, "webs", JSONUtil.toJSON(feed.getWebs()));
		}
		if (feed.getText() != null) {
			put(params, "text", JSONUtil.toJSON(feed.getText()));
		}
		// joinFileIDs gives null for a null list and an empty string for a list without IDs, and
		// put drops both, so these parameters appear only when at least one file ID exists.
		put(params, "picIDs", joinFileIDs(pics));
		put(params, "soundIDs", joinFileIDs(sounds));
		put(params, "fileIDs", joinFileIDs(files));
		String json = HttpClientFactory.post(mContext, mContext.getString(R.string.feed_create), params);
		return JSONUtil.parseJSON(json, MFeed.class);
	}

	@Override
	public MComment createComment(UploadCommentBean bean) throws AppException {
		MComment comment = bean.comment;
		Map<String, Object> params = new HashMap<String, Object>();
		put(params, "communityID", bean.communityID);
		put(params, "objID", comment.getObjID());
		// The source type is fixed to the feed constant, so this method only posts comments on
		// feeds.
		put(params, "sourceType", Constants.C_iCommentSourceType_Feed);
		put(params, "message", comment.getMessage());
		put(params, "ctoMessage", comment.getCtoMessage());
		String json = HttpClientFactory.post(mContext, mContext.getString(R.string.comment_create), params);
		return JSONUtil.parseJSON(json, MComment.class);
	}

	/**
	 * Filter for every parameter of this class: null and a String that StringUtil.isEmpty reports
	 * as empty are never put; other values, such as 0, go in as they are.
	 */
	private static void put(Map<String, Object> params, String key, Object value) {
		if (value == null || (value instanceof String && StringUtil.isEmpty((String) value))) {
			return;
		}
		params.put(key, value);
	}

	/**
	 * Joins the non-empty values with commas and no trailing separator, e.g. ["a", "", "b"] gives
	 * "a,b"; an empty collection gives "", which put then drops. A null collection would throw, so
	 * the callers check for null first.
	 */
	private static String join(Collection<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (StringUtil.isEmpty(value)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * Same joining as join, but over file IDs, skipping null attachments and empty IDs; a null
	 * list yields null instead of "".
	 */
	private static String joinFileIDs(List<MAttachment> attachments) {
		if (attachments == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (MAttachment attachment : attachments) {
			if (attachment == null || StringUtil.isEmpty(attachment.getFileID())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(attachment.getFileID());
		}
		return sb.toString();
	}
}
