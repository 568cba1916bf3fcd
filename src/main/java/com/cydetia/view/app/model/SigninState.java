package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.feed.MPersonSign;

import java.io.Serializable;

/**
 * The sign-in of the current person on one day, cached so the page opens on the result when the
 * person already signed in today.
 */
public class SigninState implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Day of the sign-in, "yyyy-MM-dd".
	 */
	private String signTime;

	private MPersonSign personSign;

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public MPersonSign getPersonSign() {
		return personSign;
	}

	public void setPersonSign(MPersonSign personSign) {
		this.personSign = personSign;
	}
}
