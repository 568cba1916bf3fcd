package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * A group shown on the home page of a community, as kept in the local database for one user, with
 * its unread count and its latest feed.
 */
public class MPortalGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row key.
	 */
	private String _id;

	/**
	 * The user the row belongs to.
	 */
	private String uID;

	/**
	 * The community.
	 */
	private String cID;

	private String groupID;

	private String groupName;

	/**
	 * Feeds of the group not seen yet.
	 */
	private Integer unreadCount;

	/**
	 * Time of the last look, "yyyy-MM-dd HH:mm:ss".
	 */
	private String unreadUpdateTime;

	/**
	 * Author of the latest feed.
	 */
	private String author;

	/**
	 * Summary of the latest feed.
	 */
	private String content;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getuID() {
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Integer getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getUnreadUpdateTime() {
		return unreadUpdateTime;
	}

	public void setUnreadUpdateTime(String unreadUpdateTime) {
		this.unreadUpdateTime = unreadUpdateTime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
