/*
 * Stores feeds on the device as JSON text in one table, keyed by user, community and feed ID.
 * find, deleteFeed and updateFeed match one row on those three columns; find and clearRelation
 * take the user from the cached person ID, while insertFeed, deleteFeed and updateFeed take it
 * from the given MFeedDB. clearRelation deletes the community's feeds that no
 * FeedRelationProviderDBImpl row references, so relation rows must be saved before it runs or the
 * feeds they point to are deleted.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.Constants;

import java.util.List;
import java.util.Map;

/**
 * FeedDBProvider on the table cydetia_timeline (uid, communityID, feedID, feedJson), the table
 * whose feedJson FavoriteProviderDBImpl updates as well.
 */
public class FeedProviderDBImpl extends BaseDBProvider implements FeedDBProvider {

	public static final String TABLE = Constants.TABLE_TIMELINE;
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_COMMUNITYID = "communityID";
	public static final String COLUMN_FEEDID = "feedID";
	public static final String COLUMN_FEEDJSON = "feedJson";

	/**
	 * Matches a single feed, with the arguments bound as uid, communityID, feedID in that order.
	 */
	private static final String WHERE_ONE = COLUMN_UID + " = ? AND " + COLUMN_COMMUNITYID + " = ? AND " + COLUMN_FEEDID + " = ?";

	public FeedProviderDBImpl(Context context) {
		super(context);
		createTable(TABLE, COLUMN_UID, COLUMN_COMMUNITYID, COLUMN_FEEDID, COLUMN_FEEDJSON);
	}

	@Override
	public MFeedDB find(String feedID, String communityID) throws AppException {
		// Without a cached person ID or with a null key there is nothing to match, so null is
		// returned and no query runs.
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null || feedID == null) {
			return null;
		}
		List<Map<String, Object>> rows = query(TABLE, null, WHERE_ONE, new String[] { uid, communityID, feedID }, null);
		if (rows.isEmpty()) {
			return null;
		}
		// Only the first row is read; if the key matches several rows, the others are ignored.
		Map<String, Object> row = rows.get(0);
		MFeedDB db = new MFeedDB();
		db.setUid((String) row.get(COLUMN_UID));
		db.setCommunityID((String) row.get(COLUMN_COMMUNITYID));
		db.setFeedID((String) row.get(COLUMN_FEEDID));
		db.setFeedJson((String) row.get(COLUMN_FEEDJSON));
		return db;
	}

	@Override
	public boolean insertFeed(MFeedDB feed) throws AppException {
		if (feed == null || feed.getUid() == null || feed.getCommunityID() == null || feed.getFeedID() == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_UID, feed.getUid());
		values.put(COLUMN_COMMUNITYID, feed.getCommunityID());
		values.put(COLUMN_FEEDID, feed.getFeedID());
		values.put(COLUMN_FEEDJSON, feed.getFeedJson());
		// A result of -1 counts as failure, any other row id as success.
		return insert(TABLE, values) != -1;
	}

	@Override
	public int deleteFeed(MFeedDB feed) throws AppException {
		if (feed == null || feed.getUid() == null || feed.getCommunityID() == null || feed.getFeedID() == null) {
			return 0;
		}
		return delete(TABLE, WHERE_ONE, new String[] { feed.getUid(), feed.getCommunityID(), feed.getFeedID() });
	}

	@Override
	public int updateFeed(MFeedDB feed) throws AppException {
		if (feed == null || feed.getUid() == null || feed.getCommunityID() == null || feed.getFeedID() == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		// Only feedJson is replaced; the three key columns stay as they are.
		values.put(COLUMN_FEEDJSON, feed.getFeedJson());
		return update(TABLE, values, WHERE_ONE, new String[] { feed.getUid(), feed.getCommunityID(), feed.getFeedID() });
	}

	@Override
	public int clearRelation(String communityID) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null) {
			return 0;
		}
		// makes sure the relation table exists, so the sub-select can run
		new FeedRelationProviderDBImpl(mContext);
		// Example: user u in community c has relations for feeds A and B, and cached rows for A, B
		// and C; only C is deleted. The four arguments bind uid and communityID for the outer
		// match, then uid and communityID again for the sub-select.
		String where = COLUMN_UID + " = ? AND " + COLUMN_COMMUNITYID + " = ? AND " + COLUMN_FEEDID + " NOT IN (SELECT "
				+ FeedRelationProviderDBImpl.COLUMN_FEEDID + " FROM " + FeedRelationProviderDBImpl.TABLE + " WHERE "
				+ FeedRelationProviderDBImpl.COLUMN_UID + " = ? AND " + FeedRelationProviderDBImpl.COLUMN_CID + " = ?)";
		return delete(TABLE, where, new String[] { uid, communityID, uid, communityID });
	}
}
