/*
 * Holds a person's activity counters, score figures, level and a followed flag as one serializable
 * value with plain accessors. Nothing is computed or checked here, so every field stays null until
 * it is set.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

public class MPersonDynam implements Serializable {
	private static final long serialVersionUID = -8547855611398382039L;

	/**
	 * Counters are boxed Integers, so an absent count reads as null, not 0, and auto-unboxing it
	 * throws NullPointerException.
	 */
	private Integer follows;

	private Integer fans;

	private Integer feeds;

	private Integer groups;

	private Integer favors;

	/**
	 * score and nextScore are independent Doubles; no method relates one to the other or to level.
	 */
	private Double score;

	private Double nextScore;

	private String level;
	
	private Integer followed;

	public Integer getFollows() {
		return follows;
	}

	public void setFollows(Integer follows) {
		this.follows = follows;
	}

	public Integer getFans() {
		return fans;
	}

	public void setFans(Integer fans) {
		this.fans = fans;
	}

	public Integer getFeeds() {
		return feeds;
	}

	public void setFeeds(Integer feeds) {
		this.feeds = feeds;
	}

	public Integer getGroups() {
		return groups;
	}

	public void setGroups(Integer groups) {
		this.groups = groups;
	}

	public Integer getFavors() {
		return favors;
	}

	public void setFavors(Integer favors) {
		this.favors = favors;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Double getNextScore() {
		return nextScore;
	}

	public void setNextScore(Double nextScore) {
		this.nextScore = nextScore;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Integer getFollowed() {
		return followed;
	}

	public void setFollowed(Integer followed) {
		this.followed = followed;
	}

}
