package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.NotificationBean;
import com.cydetia.view.other.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notices of each user, kept in {@link Constants#TABLE_NOTIFICATION} with a read flag, so that
 * the app can show the recent notices offline and count the unread ones per community. A notice
 * is one row per user, community, notification ID and type (0 notice, 1 invite); notices meant
 * for every community are kept under the community ID {@value #COMMON_COMMUNITY_ID}.
 */
public class NotificationDao extends BaseDBProvider {

	public static final String TABLE = Constants.TABLE_NOTIFICATION;
	public static final String COLUMN_USERID = "userID";
	public static final String COLUMN_COMMUNITYID = "communityID";
	public static final String COLUMN_NOTIFICATIONID = "notificationID";
	public static final String COLUMN_NOTIFICATIONTYPE = "notificationType";
	public static final String COLUMN_NOTICETYPE = "noticeType";
	public static final String COLUMN_NOTIFICATIONJSON = "notificationJson";
	public static final String COLUMN_NOTIFICATIONTIME = "notificationTime";
	/** 0 unread, 1 read. */
	public static final String COLUMN_ISREAD = "isRead";

	/** Community ID of the notices that belong to no single community. */
	public static final String COMMON_COMMUNITY_ID = "20000";

	private static final String WHERE_LIST = COLUMN_USERID + " = ? AND " + COLUMN_COMMUNITYID + " = ?";
	private static final String WHERE_ONE = WHERE_LIST + " AND " + COLUMN_NOTIFICATIONID + " = ? AND "
			+ COLUMN_NOTIFICATIONTYPE + " = ?";

	public NotificationDao(Context context) {
		super(context);
		createTable(TABLE, COLUMN_USERID, COLUMN_COMMUNITYID, COLUMN_NOTIFICATIONID,
				COLUMN_NOTIFICATIONTYPE + " INTEGER", COLUMN_NOTICETYPE + " INTEGER", COLUMN_NOTIFICATIONJSON,
				COLUMN_NOTIFICATIONTIME, COLUMN_ISREAD + " INTEGER");
	}

	/**
	 * Unread counts of the user by community ID, for the given communities and for
	 * {@value #COMMON_COMMUNITY_ID}; a community without unread notices is left out.
	 */
	public HashMap<String, Integer> findAllNotificationUnReadByUid(String uid, List<MCommunity> communities)
			throws AppException {
		HashMap<String, Integer> counts = new HashMap<String, Integer>();
		if (uid == null) {
			return counts;
		}
		List<String> wanted = new ArrayList<String>();
		wanted.add(COMMON_COMMUNITY_ID);
		if (communities != null) {
			for (MCommunity community : communities) {
				if (community != null && community.getcID() != null) {
					wanted.add(community.getcID());
				}
			}
		}
		List<Map<String, Object>> rows = rawQuery("SELECT " + COLUMN_COMMUNITYID + ", COUNT(*) AS unread FROM "
				+ TABLE + " WHERE " + COLUMN_USERID + " = ? AND " + COLUMN_ISREAD + " = 0 GROUP BY "
				+ COLUMN_COMMUNITYID, new String[] { uid });
		for (Map<String, Object> row : rows) {
			String communityID = (String) row.get(COLUMN_COMMUNITYID);
			if (communityID != null && wanted.contains(communityID)) {
				counts.put(communityID, Integer.valueOf((String) row.get("unread")));
			}
		}
		return counts;
	}

	/**
	 * The current user's unread notices in the community (0 when none).
	 */
	public Integer findUnReadCount(String communityID) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null) {
			return 0;
		}
		List<Map<String, Object>> rows = rawQuery("SELECT COUNT(*) AS unread FROM " + TABLE + " WHERE " + WHERE_LIST
				+ " AND " + COLUMN_ISREAD + " = 0", new String[] { uid, communityID });
		if (rows.isEmpty() || rows.get(0).get("unread") == null) {
			return 0;
		}
		return Integer.valueOf((String) rows.get(0).get("unread"));
	}

	/**
	 * Marks all the current user's notices in the community as read.
	 */
	public void setRead(String communityID) throws AppException {
		String uid = DJCacheUtil.readPersonID(mContext);
		if (uid == null || communityID == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_ISREAD, 1);
		update(TABLE, values, WHERE_LIST, new String[] { uid, communityID });
	}

	/**
	 * The user's notices in the community, newest first.
	 */
	public List<NotificationBean> findAllNotificationByUid(String uid, String communityID) throws AppException {
		List<NotificationBean> beans = new ArrayList<NotificationBean>();
		if (uid == null || communityID == null) {
			return beans;
		}
		List<Map<String, Object>> rows = query(TABLE, null, WHERE_LIST, new String[] { uid, communityID },
				COLUMN_NOTIFICATIONTIME + " DESC");
		for (Map<String, Object> row : rows) {
			NotificationBean bean = new NotificationBean();
			bean.userID = (String) row.get(COLUMN_USERID);
			bean.communityID = (String) row.get(COLUMN_COMMUNITYID);
			bean.notificationID = (String) row.get(COLUMN_NOTIFICATIONID);
			bean.notificationType = toInt(row.get(COLUMN_NOTIFICATIONTYPE));
			bean.noticeType = toInt(row.get(COLUMN_NOTICETYPE));
			bean.notificationJson = (String) row.get(COLUMN_NOTIFICATIONJSON);
			bean.notificationTime = (String) row.get(COLUMN_NOTIFICATIONTIME);
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * Stores the notices for the user. A new notice is unread; one stored already gets the new
	 * content and keeps its read flag. A notice without community goes to the current community.
	 */
	public synchronized void insertToNotification(String uid, List<NotificationBean> beans) throws AppException {
		if (uid == null || beans == null) {
			return;
		}
		beginTransaction();
		try {
			for (NotificationBean bean : beans) {
				if (bean == null || bean.notificationID == null) {
					continue;
				}
				String communityID = StringUtil.isEmpty(bean.communityID) ? DJCacheUtil.readCommunityID()
						: bean.communityID;
				if (communityID == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put(COLUMN_NOTICETYPE, bean.noticeType);
				values.put(COLUMN_NOTIFICATIONJSON, bean.notificationJson);
				values.put(COLUMN_NOTIFICATIONTIME, bean.notificationTime);
				String[] key = new String[] { uid, communityID, bean.notificationID,
						String.valueOf(bean.notificationType) };
				if (update(TABLE, values, WHERE_ONE, key) == 0) {
					values.put(COLUMN_USERID, uid);
					values.put(COLUMN_COMMUNITYID, communityID);
					values.put(COLUMN_NOTIFICATIONID, bean.notificationID);
					values.put(COLUMN_NOTIFICATIONTYPE, bean.notificationType);
					values.put(COLUMN_ISREAD, 0);
					insert(TABLE, values);
				}
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Deletes one notice of the user.
	 *
	 * @param notificationType 0 notice, 1 invite
	 */
	public void deleteOneNotification(String uid, String communityID, String notificationID, int notificationType)
			throws AppException {
		if (uid == null || communityID == null || notificationID == null) {
			return;
		}
		delete(TABLE, WHERE_ONE, new String[] { uid, communityID, notificationID, String.valueOf(notificationType) });
	}

	/**
	 * Deletes all the user's notices in the community.
	 */
	public void deleteAllNotification(String uid, String communityID) throws AppException {
		if (uid == null || communityID == null) {
			return;
		}
		delete(TABLE, WHERE_LIST, new String[] { uid, communityID });
	}

	private static int toInt(Object value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt((String) value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
