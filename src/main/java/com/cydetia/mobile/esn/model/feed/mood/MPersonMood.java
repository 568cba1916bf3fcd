package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * One sign-in of the current person, for the history calendar.
 */
public class MPersonMood implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Time of the sign-in as "yyyy-MM-dd HH:mm:ss".
	 */
	private String signTime;

	/**
	 * The face string chosen, e.g. "[开心]".
	 */
	private String mood;

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}
}
