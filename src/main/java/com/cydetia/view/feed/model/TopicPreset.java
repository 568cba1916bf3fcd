package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeedRange;

import java.io.Serializable;

/**
 * A preset: a form for writing a feed under a topic, with its text, range and options. Kept in the
 * local database per user and community.
 */
public class TopicPreset implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tID;

	private String tName;

	/**
	 * Tag name given to feeds written with the preset.
	 */
	private String tag;

	/**
	 * Kind of preset, e.g. "sm.menu.mobile.photograph".
	 */
	private String code;

	/**
	 * Text put into the editor, or the form id for form presets.
	 */
	private String content;

	/**
	 * Icon code.
	 */
	private String icon;

	/**
	 * 1 until the user has used the preset once.
	 */
	private Integer isNew;

	/**
	 * 1 when writing with the preset allows @.
	 */
	private Integer alt;

	/**
	 * 1 when the location may be changed.
	 */
	private Integer lbsModify;

	/**
	 * Default range of feeds written with the preset.
	 */
	private MFeedRange range;

	public String gettID() {
		return tID;
	}

	public void settID(String tID) {
		this.tID = tID;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getAlt() {
		return alt;
	}

	public void setAlt(Integer alt) {
		this.alt = alt;
	}

	public Integer getLbsModify() {
		return lbsModify;
	}

	public void setLbsModify(Integer lbsModify) {
		this.lbsModify = lbsModify;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}
}
