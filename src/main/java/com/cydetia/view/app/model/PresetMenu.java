package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.other.util.Constants;

import java.io.Serializable;

/**
 * An entry of the home page menu of a community as kept in the local database, with the unread
 * count of its feeds and whether it is new to the user.
 */
public class PresetMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The table of the home page menu; one row per user, community and entry.
	 */
	public static final String TABLE = Constants.TABLE_PRESET_MENU;

	/*
	 * Column names. Each column is named as the field it stores, so a row maps to the bean
	 * field by field. topicPreset is stored as the JSON of an MTopicPresetMini.
	 */
	public static final String COLUMN_USERID = "userID";
	public static final String COLUMN_COMMUNITYID = "communityID";
	public static final String COLUMN_MID = "mID";
	public static final String COLUMN_MNAME = "mName";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_ISNEW = "isNew";
	public static final String COLUMN_UNREADNUM = "unReadNum";
	public static final String COLUMN_UNREAD_UPDATETIME = "unreadUpdateTime";
	public static final String COLUMN_TOPICPRESET = "topicPreset";
	public static final String COLUMN_PRESET_MENU_COLOR = "presetMenuColor";
	public static final String COLUMN_MORDER = "seq";

	/**
	 * Row key, a UUID given on the first save.
	 */
	private String _id;

	private String userID;

	private String communityID;

	/**
	 * Id of the menu entry.
	 */
	private String mID;

	private String mName;

	/**
	 * Kind of entry, e.g. "sm.menu.mobile.photograph".
	 */
	private String code;

	private String content;

	/**
	 * Icon code.
	 */
	private String icon;

	private String type;

	/**
	 * 1 until the user has opened the entry once.
	 */
	private Integer isNew;

	/**
	 * Feeds of the entry not seen yet.
	 */
	private Integer unReadNum;

	/**
	 * Time of the last look, "yyyy-MM-dd HH:mm:ss"; newer feeds count as unread.
	 */
	private String unreadUpdateTime;

	/**
	 * The preset opened by the entry; null for other entries.
	 */
	private MTopicPresetMini topicPreset;

	/**
	 * Index of the colour of the entry (its position in the menu).
	 */
	private Integer presetMenuColor;

	/**
	 * Position of the entry in the menu.
	 */
	private Integer seq;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(Integer unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getUnreadUpdateTime() {
		return unreadUpdateTime;
	}

	public void setUnreadUpdateTime(String unreadUpdateTime) {
		this.unreadUpdateTime = unreadUpdateTime;
	}

	public MTopicPresetMini getTopicPreset() {
		return topicPreset;
	}

	public void setTopicPreset(MTopicPresetMini topicPreset) {
		this.topicPreset = topicPreset;
	}

	public Integer getPresetMenuColor() {
		return presetMenuColor;
	}

	public void setPresetMenuColor(Integer presetMenuColor) {
		this.presetMenuColor = presetMenuColor;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}
}
