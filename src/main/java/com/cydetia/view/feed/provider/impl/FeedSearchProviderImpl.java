/*
 * Keeps the recent search texts of each user and community on the device, newest first. save trims
 * the text, deletes an equal earlier entry, inserts the new one, then removes everything beyond
 * the newest MAX_HISTORY entries, all in one transaction. list returns the entries in that order,
 * delete removes one entry by its _id and clear removes all entries of a community.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.provider.FeedSearchProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * FeedSearchProvider on the table cydetia_feed_search, whose columns are the fields of
 * FeedSearchModel. At most {@link #MAX_HISTORY} entries are kept per user and community.
 */
public class FeedSearchProviderImpl extends BaseDaoProvider<FeedSearchModel> implements FeedSearchProvider {

	public static final String TABLE = "cydetia_feed_search";

	/** Entries kept per user and community. */
	public static final int MAX_HISTORY = 10;

	/** Newest first: a search saved again is deleted and inserted anew. */
	private static final String ORDER_BY = "rowid DESC";

	public FeedSearchProviderImpl(Context context) {
		super(context, TABLE);
	}

	@Override
	public List<FeedSearchModel> list(String communityID) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null) {
			return new ArrayList<FeedSearchModel>();
		}
		return findList(example(uid, communityID, null), ORDER_BY);
	}

	@Override
	public synchronized FeedSearchModel save(String communityID, String searchText) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null || StringUtil.isBlank(searchText)) {
			return null;
		}
		// Trimmed before matching, so " cat" and "cat " count as the same search and are stored
		// once.
		String text = searchText.trim();
		FeedSearchModel model = example(uid, communityID, text);
		model.set_id(UUIDUtil.LongUUID());
		model.setSearchTime(String.valueOf(System.currentTimeMillis()));
		beginTransaction();
		try {
			delete(example(uid, communityID, text));
			save(model);
			List<FeedSearchModel> all = findList(example(uid, communityID, null), ORDER_BY);
			// Example: with 11 entries after the insert, index 10, the oldest, is deleted and 10
			// remain; with 10 or fewer the loop does not run.
			for (int i = MAX_HISTORY; i < all.size(); i++) {
				// A fresh model with only _id set, so the delete targets that one row and not
				// every entry of the user and community.
				FeedSearchModel old = new FeedSearchModel();
				old.set_id(all.get(i).get_id());
				delete(old);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
		return model;
	}

	@Override
	public boolean delete(String id) throws AppException {
		if (StringUtil.isEmpty(id)) {
			return false;
		}
		FeedSearchModel example = new FeedSearchModel();
		example.set_id(id);
		// True only when at least one row with that _id was deleted.
		return delete(example) > 0;
	}

	@Override
	public int clear(String communityID) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null) {
			return 0;
		}
		return delete(example(uid, communityID, null));
	}

	private static FeedSearchModel example(String uid, String communityID, String searchText) {
		FeedSearchModel example = new FeedSearchModel();
		example.setUserID(uid);
		example.setCommunityID(communityID);
		example.setSearchText(searchText);
		return example;
	}
}
