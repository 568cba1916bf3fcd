package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * A level upgrade of the current person.
 */
public class MPersonUpgrade implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The new level, from 1.
	 */
	private Integer level;

	/**
	 * Name of the level, e.g. "LV2".
	 */
	private String levelNickName;

	/**
	 * Points still missing to the next level.
	 */
	private Integer diffScore;

	/**
	 * Rank of the person in the community.
	 */
	private Integer ranking;

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getLevelNickName() {
		return levelNickName;
	}

	public void setLevelNickName(String levelNickName) {
		this.levelNickName = levelNickName;
	}

	public Integer getDiffScore() {
		return diffScore;
	}

	public void setDiffScore(Integer diffScore) {
		this.diffScore = diffScore;
	}

	public Integer getRanking() {
		return ranking;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}
}
