package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * The answer of a yes/no request: {"success": true, "message": "...", "failType": 0}.
 */
public class MReturnObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean success;

	/**
	 * Text for the user, mostly the reason of a failure. Some answers carry data here instead,
	 * e.g. the sign-in answer the JSON of an MPersonSign, the short link request the link.
	 */
	private String message;

	/**
	 * Why it failed; 0 when not given. Sign-in answers 1 for "already signed in today".
	 */
	private int failType;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getFailType() {
		return failType;
	}

	public void setFailType(int failType) {
		this.failType = failType;
	}
}
