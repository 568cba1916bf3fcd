package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * The error body the server answers with on a failed request:
 * {"errorCode": 2008, "errorMessage": "..."}.
 */
public class MError implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so an answer without a code reads as null.
	 */
	private Integer errorCode;

	private String errorMessage;

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
