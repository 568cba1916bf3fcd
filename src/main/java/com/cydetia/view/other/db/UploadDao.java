package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.other.model.UploadBean;
import com.cydetia.view.other.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The send queue: feeds and comments being sent or whose sending failed, kept per user and
 * community in {@link Constants#TABLE_UPLOAD} (one row per message ID), oldest first.
 */
public class UploadDao extends BaseDBProvider {

	public static final String TABLE = Constants.TABLE_UPLOAD;
	public static final String COLUMN_USERID = "userID";
	public static final String COLUMN_COMMUNITYID = "communityID";
	public static final String COLUMN_MESSAGEID = "messageID";
	public static final String COLUMN_MESSAGETYPE = "messageType";
	public static final String COLUMN_MESSAGEJSON = "messageJson";
	public static final String COLUMN_MESSAGETIME = "messageTime";
	public static final String COLUMN_MESSAGESTATUS = "messageStatus";

	private static final String WHERE_USER = COLUMN_USERID + " = ?";
	private static final String WHERE_LIST = WHERE_USER + " AND " + COLUMN_COMMUNITYID + " = ?";
	private static final String WHERE_ONE = WHERE_LIST + " AND " + COLUMN_MESSAGEID + " = ?";

	public UploadDao(Context context) {
		super(context);
		createTable(TABLE, COLUMN_USERID, COLUMN_COMMUNITYID, COLUMN_MESSAGEID, COLUMN_MESSAGETYPE, COLUMN_MESSAGEJSON,
				COLUMN_MESSAGETIME, COLUMN_MESSAGESTATUS + " INTEGER");
	}

	/**
	 * Puts a message in the queue, or updates the queued one with the same user, community and
	 * message ID (e.g. its status when sending failed).
	 */
	public synchronized void insertToUpload(UploadBean bean) throws AppException {
		if (bean == null || bean.userID == null || bean.communityID == null || bean.messageID == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_MESSAGETYPE, bean.messageType);
		values.put(COLUMN_MESSAGEJSON, bean.messageJson);
		values.put(COLUMN_MESSAGETIME, bean.messageTime);
		values.put(COLUMN_MESSAGESTATUS, bean.messageStatus);
		beginTransaction();
		try {
			if (update(TABLE, values, WHERE_ONE, new String[] { bean.userID, bean.communityID, bean.messageID }) == 0) {
				values.put(COLUMN_USERID, bean.userID);
				values.put(COLUMN_COMMUNITYID, bean.communityID);
				values.put(COLUMN_MESSAGEID, bean.messageID);
				insert(TABLE, values);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * The user's queued messages of the community, oldest first, or null when there are none.
	 */
	public List<UploadBean> findAllUploadByUid(String userID, String communityID) throws AppException {
		if (userID == null || communityID == null) {
			return null;
		}
		List<Map<String, Object>> rows = query(TABLE, null, WHERE_LIST, new String[] { userID, communityID },
				"rowid ASC");
		if (rows.isEmpty()) {
			return null;
		}
		List<UploadBean> beans = new ArrayList<UploadBean>();
		for (Map<String, Object> row : rows) {
			UploadBean bean = new UploadBean();
			bean.userID = (String) row.get(COLUMN_USERID);
			bean.communityID = (String) row.get(COLUMN_COMMUNITYID);
			bean.messageID = (String) row.get(COLUMN_MESSAGEID);
			bean.messageType = (String) row.get(COLUMN_MESSAGETYPE);
			bean.messageJson = (String) row.get(COLUMN_MESSAGEJSON);
			bean.messageTime = (String) row.get(COLUMN_MESSAGETIME);
			Object status = row.get(COLUMN_MESSAGESTATUS);
			bean.messageStatus = status == null ? 0 : Integer.parseInt((String) status);
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * The number of the user's queued messages in the community.
	 */
	public int findUploadCountByUid(String userID, String communityID) throws AppException {
		if (userID == null || communityID == null) {
			return 0;
		}
		List<Map<String, Object>> rows = rawQuery("SELECT COUNT(*) AS total FROM " + TABLE + " WHERE " + WHERE_LIST,
				new String[] { userID, communityID });
		if (rows.isEmpty() || rows.get(0).get("total") == null) {
			return 0;
		}
		return Integer.parseInt((String) rows.get(0).get("total"));
	}

	/**
	 * Takes one message out of the queue.
	 */
	public void deleteOneUpload(String userID, String messageID, String communityID) throws AppException {
		if (userID == null || messageID == null || communityID == null) {
			return;
		}
		delete(TABLE, WHERE_ONE, new String[] { userID, communityID, messageID });
	}

	/**
	 * Empties the user's queue in the community; false when it could not be done.
	 */
	public boolean deleteAllFeed(String userID, String communityID) {
		if (userID == null || communityID == null) {
			return false;
		}
		try {
			delete(TABLE, WHERE_LIST, new String[] { userID, communityID });
			return true;
		} catch (AppException e) {
			return false;
		}
	}
}
