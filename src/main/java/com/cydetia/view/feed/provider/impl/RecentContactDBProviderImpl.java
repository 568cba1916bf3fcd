/*
 * Stores the persons last picked as contacts, per current user and community, each as a JSON row
 * stamped with its time of use. insert writes a batch in one transaction, replacing any earlier
 * row of the same person so that person moves to the front, then trims to MAX_CONTACTS rows. list
 * reads the rows newest first and parses them back. Both methods stop early when DJCacheUtil has
 * no user ID. For example, with 20 stored persons and 3 new ones, 23 rows exist after the loop,
 * and the trim drops the 3 oldest.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.provider.RecentContactProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * RecentContactProvider on the table cydetia_recent_contact (uid, communityID, personID,
 * personJson, useTime). At most {@link #MAX_CONTACTS} persons are kept per user and community.
 */
public class RecentContactDBProviderImpl extends BaseDBProvider implements RecentContactProvider {

	public static final String TABLE = "cydetia_recent_contact";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_COMMUNITYID = "communityID";
	public static final String COLUMN_PERSONID = "personID";
	public static final String COLUMN_PERSONJSON = "personJson";
	public static final String COLUMN_USETIME = "useTime";

	/** Persons kept per user and community. */
	public static final int MAX_CONTACTS = 20;

	private static final String WHERE_LIST = COLUMN_UID + " = ? AND " + COLUMN_COMMUNITYID + " = ?";
	private static final String WHERE_ONE = WHERE_LIST + " AND " + COLUMN_PERSONID + " = ?";
	/**
	 * All persons of one batch share the same useTime, so rowid breaks the tie: inserting [A, B,
	 * C] lists C, B, A, because a later insert normally gets a higher rowid.
	 */
	private static final String ORDER_BY = COLUMN_USETIME + " DESC, rowid DESC";

	public RecentContactDBProviderImpl(Context context) {
		super(context);
		createTable(TABLE, COLUMN_UID, COLUMN_COMMUNITYID, COLUMN_PERSONID, COLUMN_PERSONJSON, COLUMN_USETIME + " INTEGER");
	}

	@Override
	public synchronized int insert(String communityID, List<MContactPerson> persons) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null || persons == null) {
			return 0;
		}
		long now = System.currentTimeMillis();
		int count = 0;
		beginTransaction();
		try {
			for (MContactPerson person : persons) {
				if (person == null || person.getpID() == null) {
					continue;
				}
				// Deleting first keeps one row per person; a person repeated within the batch ends
				// as one row but is counted once per occurrence.
				delete(TABLE, WHERE_ONE, new String[] { uid, communityID, person.getpID() });
				ContentValues values = new ContentValues();
				values.put(COLUMN_UID, uid);
				values.put(COLUMN_COMMUNITYID, communityID);
				values.put(COLUMN_PERSONID, person.getpID());
				values.put(COLUMN_PERSONJSON, JSONUtil.toJSON(person));
				values.put(COLUMN_USETIME, now);
				if (insert(TABLE, values) != -1) {
					count++;
				}
			}
			// only the newest MAX_CONTACTS stay
			execSQL("DELETE FROM " + TABLE + " WHERE " + WHERE_LIST + " AND rowid NOT IN (SELECT rowid FROM " + TABLE
					+ " WHERE " + WHERE_LIST + " ORDER BY " + ORDER_BY + " LIMIT ?)",
					new Object[] { uid, communityID, uid, communityID, MAX_CONTACTS });
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
		return count;
	}

	@Override
	public List<MContactPerson> list(String communityID, Integer count) throws AppException {
		List<MContactPerson> persons = new ArrayList<MContactPerson>();
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null) {
			return persons;
		}
		List<Map<String, Object>> rows = query(TABLE, null, WHERE_LIST, new String[] { uid, communityID }, ORDER_BY);
		for (Map<String, Object> row : rows) {
			// The limit is applied while reading: null returns every valid row, 0 returns an empty
			// list, and rows that fail to parse do not count toward it.
			if (count != null && persons.size() >= count) {
				break;
			}
			MContactPerson person = JSONUtil.parseJSON((String) row.get(COLUMN_PERSONJSON), MContactPerson.class);
			if (person != null) {
				persons.add(person);
			}
		}
		return persons;
	}
}
