package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.other.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The send presets (the choices of the "new" screen) of each user and community, kept in
 * {@link Constants#TABLE_TOPIC_PRESET} in the server's order, each with its "new" flag (1 until
 * the user opens a preset that appeared since the last load).
 */
public class TopicPresetDao extends BaseDBProvider {

	public static final String TABLE = Constants.TABLE_TOPIC_PRESET;
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_COMMUNITYID = "communityID";
	public static final String COLUMN_TID = "tID";
	public static final String COLUMN_ISNEW = "isNew";
	public static final String COLUMN_SEQ = "seq";
	public static final String COLUMN_PRESETJSON = "presetJson";

	private static final String WHERE_LIST = COLUMN_UID + " = ? AND " + COLUMN_COMMUNITYID + " = ?";
	private static final String WHERE_ONE = WHERE_LIST + " AND " + COLUMN_TID + " = ?";

	public TopicPresetDao(Context context) {
		super(context);
		createTable(TABLE, COLUMN_UID, COLUMN_COMMUNITYID, COLUMN_TID, COLUMN_ISNEW + " INTEGER",
				COLUMN_SEQ + " INTEGER", COLUMN_PRESETJSON);
	}

	/**
	 * The user's presets of the community in order (empty when none).
	 */
	public List<TopicPreset> getTopicPresets(String uid, String communityID) throws AppException {
		List<TopicPreset> presets = new ArrayList<TopicPreset>();
		if (uid == null || communityID == null) {
			return presets;
		}
		List<Map<String, Object>> rows = query(TABLE, null, WHERE_LIST, new String[] { uid, communityID },
				COLUMN_SEQ + " ASC");
		for (Map<String, Object> row : rows) {
			TopicPreset preset = JSONUtil.parseJSON((String) row.get(COLUMN_PRESETJSON), TopicPreset.class);
			if (preset == null) {
				continue;
			}
			Object isNew = row.get(COLUMN_ISNEW);
			preset.setIsNew(isNew == null ? 0 : Integer.valueOf((String) isNew));
			presets.add(preset);
		}
		return presets;
	}

	/**
	 * Replaces the user's presets of the community by the server's list. A preset kept already
	 * keeps its "new" flag; one that appeared since the last load is new (on the very first load
	 * none is).
	 *
	 * @return the presets that were kept but are not in the list any more (closed), never null
	 */
	public synchronized List<TopicPreset> insertIntoTopicPresets(String uid, String communityID,
			List<TopicPreset> presets) throws AppException {
		List<TopicPreset> dropped = new ArrayList<TopicPreset>();
		if (uid == null || communityID == null) {
			return dropped;
		}
		List<TopicPreset> old = getTopicPresets(uid, communityID);
		beginTransaction();
		try {
			delete(TABLE, WHERE_LIST, new String[] { uid, communityID });
			int seq = 0;
			if (presets != null) {
				for (TopicPreset preset : presets) {
					if (preset == null) {
						continue;
					}
					TopicPreset kept = findByID(old, preset.gettID());
					int isNew;
					if (old.isEmpty()) {
						isNew = 0;
					} else if (kept != null) {
						isNew = kept.getIsNew() == null ? 0 : kept.getIsNew();
					} else {
						isNew = 1;
					}
					preset.setIsNew(isNew);
					ContentValues values = new ContentValues();
					values.put(COLUMN_UID, uid);
					values.put(COLUMN_COMMUNITYID, communityID);
					values.put(COLUMN_TID, preset.gettID());
					values.put(COLUMN_ISNEW, isNew);
					values.put(COLUMN_SEQ, seq++);
					values.put(COLUMN_PRESETJSON, JSONUtil.toJSON(preset));
					insert(TABLE, values);
				}
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
		for (TopicPreset preset : old) {
			if (findByID(presets, preset.gettID()) == null) {
				dropped.add(preset);
			}
		}
		return dropped;
	}

	/**
	 * Sets the "new" flag of one preset (0 once the user opened it).
	 */
	public void updateByAppID(String uid, String communityID, String tID, int isNew) throws AppException {
		if (uid == null || communityID == null || tID == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_ISNEW, isNew);
		update(TABLE, values, WHERE_ONE, new String[] { uid, communityID, tID });
	}

	private static TopicPreset findByID(List<TopicPreset> presets, String tID) {
		if (presets == null || tID == null) {
			return null;
		}
		for (TopicPreset preset : presets) {
			if (preset != null && tID.equals(preset.gettID())) {
				return preset;
			}
		}
		return null;
	}
}
