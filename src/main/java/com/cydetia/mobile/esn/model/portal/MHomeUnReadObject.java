/*
 * Serializable holder that pairs a community id with two lists of MHomeUnReadParam entries. The
 * setters store the given lists as they are, without copying them.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;
import java.util.List;

/**
 * Unread counts of the home page of a community, per preset and per group.
 */
public class MHomeUnReadObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String communityID;

	/**
	 * Entries for presets. There is no default list, so this stays null until it is set.
	 */
	private List<MHomeUnReadParam> topicPreset;

	private List<MHomeUnReadParam> group;

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public List<MHomeUnReadParam> getTopicPreset() {
		return topicPreset;
	}

	public void setTopicPreset(List<MHomeUnReadParam> topicPreset) {
		this.topicPreset = topicPreset;
	}

	public List<MHomeUnReadParam> getGroup() {
		return group;
	}

	public void setGroup(List<MHomeUnReadParam> group) {
		this.group = group;
	}
}
