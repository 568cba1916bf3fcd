package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * A person in the ranking of active people of a community.
 */
public class MRankingPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pID;

	private String pName;

	/**
	 * Position (job title).
	 */
	private String pos;

	/**
	 * Level name, e.g. "LV3".
	 */
	private String level;

	/**
	 * Number of followers.
	 */
	private Integer fans;

	/**
	 * Number of people followed.
	 */
	private Integer follows;

	/**
	 * "1" when the current person follows this one, "0" or null otherwise.
	 */
	private String followed;

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Integer getFans() {
		return fans;
	}

	public void setFans(Integer fans) {
		this.fans = fans;
	}

	public Integer getFollows() {
		return follows;
	}

	public void setFollows(Integer follows) {
		this.follows = follows;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}
}
