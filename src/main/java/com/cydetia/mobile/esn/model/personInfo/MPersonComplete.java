package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * Everything shown on the profile page of a person: the card in the current community and the full
 * profile.
 */
public class MPersonComplete implements Serializable {
	private static final long serialVersionUID = 1L;

	private MPersonCard card;

	private MPersonDetail person;

	public MPersonCard getCard() {
		return card;
	}

	public void setCard(MPersonCard card) {
		this.card = card;
	}

	public MPersonDetail getPerson() {
		return person;
	}

	public void setPerson(MPersonDetail person) {
		this.person = person;
	}
}
