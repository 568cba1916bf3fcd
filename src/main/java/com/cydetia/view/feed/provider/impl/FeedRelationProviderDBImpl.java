/*
 * Keeps, per user, community and type, the ordered list of feed IDs that makes up a cached feed
 * list. Queries go through BaseDaoProvider with FeedRelation objects as examples, carrying the
 * user, the community and either the type or the feed ID to match. deleteAndSave replaces one
 * whole list inside a transaction, findFeedByType reads it back by seq, and
 * FeedProviderDBImpl.clearRelation reads the same table to decide which cached feeds to keep.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * FeedRelationProvider on the table cydetia_feed_relation, whose columns are the fields of
 * FeedRelation (_id, cID, uID, feedID, type, seq).
 */
public class FeedRelationProviderDBImpl extends BaseDaoProvider<FeedRelation> implements FeedRelationProvider {

	public static final String TABLE = "cydetia_feed_relation";
	public static final String COLUMN_CID = "cID";
	public static final String COLUMN_UID = "uID";
	public static final String COLUMN_FEEDID = "feedID";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_SEQ = "seq";

	/**
	 * seq is stored as the caller set it on each relation, so this order returns the lists in the
	 * caller's order.
	 */
	private static final String ORDER_BY = COLUMN_SEQ + " ASC";

	public FeedRelationProviderDBImpl(Context context) {
		super(context, TABLE);
	}

	@Override
	public List<FeedRelation> findFeedByType(String communityID, String type) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null || type == null) {
			return new ArrayList<FeedRelation>();
		}
		return findList(example(uid, communityID, type, null), ORDER_BY);
	}

	@Override
	public synchronized int deleteAndSave(String communityID, String type, List<FeedRelation> relationList) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null || type == null) {
			return 0;
		}
		int saved = 0;
		beginTransaction();
		try {
			// The old list is emptied first, so a null or empty relationList leaves this type with
			// no entries.
			delete(example(uid, communityID, type, null));
			if (relationList != null) {
				for (FeedRelation relation : relationList) {
					if (relation == null || relation.getFeedID() == null) {
						continue;
					}
					// Each saved object gets a fresh _id, and its uID, cID and type are
					// overwritten, so the passed objects are changed in place.
					relation.set_id(UUIDUtil.LongUUID());
					relation.setuID(uid);
					relation.setcID(communityID);
					relation.setType(type);
					// Only saves reported as successful are counted, and entries without a feed ID
					// are skipped, so the result can be below the list size.
					if (save(relation)) {
						saved++;
					}
				}
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
		return saved;
	}

	@Override
	public int clearRelationByFeedID(String communityID, String feedID) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null || feedID == null) {
			return 0;
		}
		// Type is left unset, so the feed is removed from this user's lists of every type in the
		// community.
		return delete(example(uid, communityID, null, feedID));
	}

	private static FeedRelation example(String uid, String communityID, String type, String feedID) {
		FeedRelation example = new FeedRelation();
		example.setuID(uid);
		example.setcID(communityID);
		example.setType(type);
		example.setFeedID(feedID);
		return example;
	}
}
