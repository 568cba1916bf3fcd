package com.cydetia.view.contact.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.other.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The contacts (address book) of a community as a user last loaded them, cached in
 * {@link Constants#TABLE_ADDRESS}: one row per user, community and person holding the person as
 * JSON, in the server's order.
 */
public class AddressDao extends BaseDBProvider {

	public static final String TABLE = Constants.TABLE_ADDRESS;
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_COMMUNITYID = "communityID";
	public static final String COLUMN_PERSONID = "personID";
	public static final String COLUMN_PERSONJSON = "personJson";
	public static final String COLUMN_SEQ = "seq";

	private static final String WHERE_LIST = COLUMN_UID + " = ? AND " + COLUMN_COMMUNITYID + " = ?";

	public AddressDao(Context context) {
		super(context);
		createTable(TABLE, COLUMN_UID, COLUMN_COMMUNITYID, COLUMN_PERSONID, COLUMN_PERSONJSON, COLUMN_SEQ + " INTEGER");
	}

	/**
	 * The cached contacts of the community for this user, in order (empty when none).
	 */
	public List<MContactPerson> findAllPersonByUid(String uid, String communityID) throws AppException {
		List<MContactPerson> persons = new ArrayList<MContactPerson>();
		if (uid == null || communityID == null) {
			return persons;
		}
		List<Map<String, Object>> rows = query(TABLE, null, WHERE_LIST, new String[] { uid, communityID },
				COLUMN_SEQ + " ASC");
		for (Map<String, Object> row : rows) {
			MContactPerson person = JSONUtil.parseJSON((String) row.get(COLUMN_PERSONJSON), MContactPerson.class);
			if (person != null) {
				persons.add(person);
			}
		}
		return persons;
	}

	/**
	 * Replaces the cached contacts of the community for this user by the list.
	 */
	public synchronized void insertToPerson(String uid, String communityID, List<MContactPerson> persons)
			throws AppException {
		if (uid == null || communityID == null) {
			return;
		}
		beginTransaction();
		try {
			delete(TABLE, WHERE_LIST, new String[] { uid, communityID });
			if (persons != null) {
				int seq = 0;
				for (MContactPerson person : persons) {
					if (person == null) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put(COLUMN_UID, uid);
					values.put(COLUMN_COMMUNITYID, communityID);
					values.put(COLUMN_PERSONID, person.getpID());
					values.put(COLUMN_PERSONJSON, JSONUtil.toJSON(person));
					values.put(COLUMN_SEQ, seq++);
					insert(TABLE, values);
				}
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}
}
