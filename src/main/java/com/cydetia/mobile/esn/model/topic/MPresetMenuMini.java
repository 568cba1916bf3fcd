package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * An entry of the home page menu as the server sends it.
 */
public class MPresetMenuMini implements Serializable {
	private static final long serialVersionUID = 1L;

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
	 * The preset opened by the entry; null for other entries.
	 */
	private MTopicPresetMini topicPreset;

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

	public MTopicPresetMini getTopicPreset() {
		return topicPreset;
	}

	public void setTopicPreset(MTopicPresetMini topicPreset) {
		this.topicPreset = topicPreset;
	}
}
