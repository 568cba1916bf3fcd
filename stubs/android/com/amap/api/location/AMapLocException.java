/*
 * Stand-in for the error object of AMap's old location API (com.amap.api.location), written from
 * the app's calls: the result code of a location fix.
 */
package com.amap.api.location;

/**
 * Result of a location fix: error code 0 means the fix is valid.
 */
public class AMapLocException extends Exception {

	private static final long serialVersionUID = 1L;

	/** A valid fix. */
	static final int CODE_OK = 0;

	/** The app may not read the location. */
	static final int CODE_NO_PERMISSION = 12;

	/** No location provider can be used. */
	static final int CODE_NO_PROVIDER = 13;

	private final int errorCode;

	AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
