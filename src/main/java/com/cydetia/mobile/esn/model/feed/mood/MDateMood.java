package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * How one person of a group signed in on a day: the face they chose and when.
 */
public class MDateMood implements Serializable {
	private static final long serialVersionUID = 1L;

	private String personID;

	private String personName;

	/**
	 * The face string chosen, e.g. "[开心]"; null when not signed in.
	 */
	private String mood;

	/**
	 * Time of the sign-in as "yyyy-MM-dd HH:mm:ss".
	 */
	private String signTime;

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
}
