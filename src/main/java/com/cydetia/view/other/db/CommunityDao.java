package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.other.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The communities of each user, cached in {@link Constants#TABLE_COMMUNITY}: one row per user and
 * community holding the community as JSON, in the order the server gave them.
 */
public class CommunityDao extends BaseDBProvider {

	public static final String TABLE = Constants.TABLE_COMMUNITY;
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_COMMUNITYID = "communityID";
	public static final String COLUMN_COMMUNITYJSON = "communityJson";
	public static final String COLUMN_SEQ = "seq";

	private static final String WHERE_USER = COLUMN_UID + " = ?";
	private static final String WHERE_ONE = COLUMN_UID + " = ? AND " + COLUMN_COMMUNITYID + " = ?";

	public CommunityDao(Context context) {
		super(context);
		createTable(TABLE, COLUMN_UID, COLUMN_COMMUNITYID, COLUMN_COMMUNITYJSON, COLUMN_SEQ + " INTEGER");
	}

	/**
	 * The user's communities in order, or null when none are cached.
	 */
	public List<MCommunity> findCommunityByUid(String uid) throws AppException {
		if (uid == null) {
			return null;
		}
		List<Map<String, Object>> rows = query(TABLE, null, WHERE_USER, new String[] { uid }, COLUMN_SEQ + " ASC");
		List<MCommunity> communities = new ArrayList<MCommunity>();
		for (Map<String, Object> row : rows) {
			MCommunity community = JSONUtil.parseJSON((String) row.get(COLUMN_COMMUNITYJSON), MCommunity.class);
			if (community != null) {
				communities.add(community);
			}
		}
		return communities.isEmpty() ? null : communities;
	}

	/**
	 * The user's cached community with this ID, or null.
	 */
	public MCommunity findCommunityByCommunityID(String uid, String communityID) throws AppException {
		if (uid == null || communityID == null) {
			return null;
		}
		List<Map<String, Object>> rows = query(TABLE, null, WHERE_ONE, new String[] { uid, communityID }, null);
		if (rows.isEmpty()) {
			return null;
		}
		return JSONUtil.parseJSON((String) rows.get(0).get(COLUMN_COMMUNITYJSON), MCommunity.class);
	}

	/**
	 * Replaces all the user's cached communities by the list (the server's full list).
	 */
	public synchronized void insertToCommunity(String uid, List<MCommunity> communities) throws AppException {
		if (uid == null) {
			return;
		}
		beginTransaction();
		try {
			delete(TABLE, WHERE_USER, new String[] { uid });
			if (communities != null) {
				int seq = 0;
				for (MCommunity community : communities) {
					if (community != null && community.getcID() != null) {
						insert(TABLE, values(uid, community, seq++));
					}
				}
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Adds one community to the user's cache, or replaces the cached copy (which keeps its place).
	 */
	public synchronized void insertToCommunity(String uid, MCommunity community) throws AppException {
		if (uid == null || community == null || community.getcID() == null) {
			return;
		}
		String[] args = new String[] { uid, community.getcID() };
		beginTransaction();
		try {
			ContentValues json = new ContentValues();
			json.put(COLUMN_COMMUNITYJSON, JSONUtil.toJSON(community));
			if (update(TABLE, json, WHERE_ONE, args) == 0) {
				insert(TABLE, values(uid, community, nextSeq(uid)));
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Removes a community from the user's cache (after quitting it).
	 */
	public void deleteCommunityByID(String uid, String communityID) throws AppException {
		if (uid == null || communityID == null) {
			return;
		}
		delete(TABLE, WHERE_ONE, new String[] { uid, communityID });
	}

	private int nextSeq(String uid) {
		List<Map<String, Object>> rows = rawQuery("SELECT MAX(" + COLUMN_SEQ + ") AS maxSeq FROM " + TABLE
				+ " WHERE " + WHERE_USER, new String[] { uid });
		Object max = rows.isEmpty() ? null : rows.get(0).get("maxSeq");
		return max == null ? 0 : Integer.parseInt((String) max) + 1;
	}

	private static ContentValues values(String uid, MCommunity community, int seq) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_UID, uid);
		values.put(COLUMN_COMMUNITYID, community.getcID());
		values.put(COLUMN_COMMUNITYJSON, JSONUtil.toJSON(community));
		values.put(COLUMN_SEQ, seq);
		return values;
	}
}
