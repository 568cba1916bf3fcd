/*
 * Stores home page groups through BaseDaoProvider, grouped by user and community. saveGroup
 * replaces a user's whole set in one transaction: it deletes the matching rows, then saves each
 * non-null group under a fresh key. list reads the set back in insertion order. updateGroup
 * patches one group of the current user, found by community and group id.
 */
package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home page groups in the table {@value #TABLE}, one row per user, community and group, mapped
 * from MPortalGroup field by field.
 */
public class PortalGroupDBProviderImpl extends BaseDaoProvider<MPortalGroup> implements PortalGroupProvider {

	public static final String TABLE = "cydetia_portal_group";

	/* Column names: each column is named as the MPortalGroup field it stores. */
	public static final String COLUMN_UID = "uID";
	public static final String COLUMN_CID = "cID";
	public static final String COLUMN_GROUPID = "groupID";
	public static final String COLUMN_UNREADCOUNT = "unreadCount";
	public static final String COLUMN_UNREAD_UPDATETIME = "unreadUpdateTime";
	public static final String COLUMN_AUTHOR = "author";
	public static final String COLUMN_CONTENT = "content";

	/** Saving order. */
	private static final String ORDER_BY = "rowid ASC";

	public PortalGroupDBProviderImpl(Context context) {
		super(context, TABLE);
	}

	@Override
	public List<MPortalGroup> list(MPortalGroup example) throws AppException {
		// The example itself is not passed on, so none of its other fields take part in the query.
		MPortalGroup query = new MPortalGroup();
		query.setuID(example.getuID());
		query.setcID(example.getcID());
		return findList(query, ORDER_BY);
	}

	@Override
	public synchronized Integer saveGroup(MPortalGroup example, List<MPortalGroup> groups) throws AppException {
		MPortalGroup query = new MPortalGroup();
		query.setuID(example.getuID());
		query.setcID(example.getcID());
		int saved = 0;
		beginTransaction();
		try {
			// setTransactionSuccessful comes only after the loop, so an exception thrown mid-loop
			// reaches endTransaction without the transaction being marked successful.
			delete(query);
			if (groups != null) {
				for (MPortalGroup group : groups) {
					if (group == null) {
						continue;
					}
					// Every group gets a new key that overwrites any _id it carried, and the
					// caller's objects are changed in place.
					group.set_id(UUIDUtil.LongUUID());
					if (StringUtil.isEmpty(group.getuID())) {
						group.setuID(example.getuID());
					}
					if (StringUtil.isEmpty(group.getcID())) {
						group.setcID(example.getcID());
					}
					// A save returning false is skipped and not counted, and it does not stop the
					// transaction; e.g. three groups with one failed save gives 2.
					if (save(group)) {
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
	public boolean updateGroup(String communityID, String groupID, String unreadUpdateTime, Integer unreadCount,
			String author, String content) throws AppException {
		Map<String, String> selectionArgsMap = new HashMap<String, String>();
		// The user is the cached current person rather than a parameter, so only that user's row
		// can match.
		selectionArgsMap.put(COLUMN_UID, DJCacheUtil.readPersonID(mContext));
		selectionArgsMap.put(COLUMN_CID, communityID);
		selectionArgsMap.put(COLUMN_GROUPID, groupID);

		ContentValues values = new ContentValues();
		// An empty time or a null count leaves that column as it was, while author and content are
		// written even when null.
		if (StringUtil.isNotEmpty(unreadUpdateTime)) {
			values.put(COLUMN_UNREAD_UPDATETIME, unreadUpdateTime);
		}
		if (unreadCount != null) {
			values.put(COLUMN_UNREADCOUNT, unreadCount);
		}
		values.put(COLUMN_AUTHOR, author);
		values.put(COLUMN_CONTENT, content);
		return update(table, values, selectionArgsMap) > 0;
	}
}
