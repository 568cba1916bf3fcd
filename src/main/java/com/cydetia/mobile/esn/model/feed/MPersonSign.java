package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * The result of a daily sign-in: the streak length and the rank of the person among today's
 * sign-ins. The sign-in answer carries it as JSON in MReturnObject.message.
 */
public class MPersonSign implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Days signed in one after another, today included.
	 */
	private Integer continueDay;

	/**
	 * Rank among today's sign-ins, 1 for the first.
	 */
	private Integer ranking;

	public Integer getContinueDay() {
		return continueDay;
	}

	public void setContinueDay(Integer continueDay) {
		this.continueDay = continueDay;
	}

	public Integer getRanking() {
		return ranking;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}
}
