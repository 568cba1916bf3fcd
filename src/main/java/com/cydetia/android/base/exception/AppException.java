package com.cydetia.android.base.exception;

/**
 * The one exception of the app's data layer (unchecked). It carries an error code: one of
 * {@link ErrorCode} or a code that the server sent with its error message.
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 4215342356232931547L;

	private final int errorCode;

	public AppException(ErrorCode code) {
		super(code.desc());
		this.errorCode = code.code();
	}

	public AppException(ErrorCode code, Throwable cause) {
		super(code.desc(), cause);
		this.errorCode = code.code();
	}

	public AppException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public AppException(String message) {
		super(message);
		this.errorCode = ErrorCode.e1000.code();
	}

	public int getErrorCode() {
		return errorCode;
	}
}
