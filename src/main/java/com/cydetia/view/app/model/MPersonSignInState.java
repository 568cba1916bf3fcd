package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.feed.mood.MDateMood;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the sign-in list of a group: up to four people with their sign-in of the day.
 */
public class MPersonSignInState implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<MDateMood> personMoods = new ArrayList<MDateMood>();

	public List<MDateMood> getPersonMoods() {
		return personMoods;
	}

	public void addPersonMood(MDateMood personMood) {
		personMoods.add(personMood);
	}
}
