package com.cydetia.android.base.exception;

/**
 * Error codes of the client framework. Each code has a number and a description that can be shown
 * to the user. Codes sent by the server (MError.errorCode) are plain ints and need not be listed
 * here; {@link #desc(int)} gives the generic description for them.
 */
public enum ErrorCode {

	/** 未知错误 */
	e1000(1000, "未知错误"),
	/** 参数错误 */
	e2000(2000, "参数错误"),
	/** 数据解析错误 */
	e3000(3000, "数据解析错误"),
	/** 数据库操作错误 */
	e4000(4000, "数据库操作错误"),
	/** 文件读写错误 */
	e5000(5000, "文件读写错误"),
	/** 服务器错误 */
	e7000(7000, "服务器忙，请稍候再试"),
	/** 网络错误 */
	e8000(8000, "网络连接失败，请检查网络");

	private final int code;
	private final String desc;

	ErrorCode(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int code() {
		return code;
	}

	public String desc() {
		return desc;
	}

	/** The code with this number, or null. */
	public static ErrorCode fromCode(int code) {
		for (ErrorCode errorCode : values()) {
			if (errorCode.code == code) {
				return errorCode;
			}
		}
		return null;
	}

	/** The description of a code; a number that is not listed gives the description of e1000. */
	public static String desc(int code) {
		ErrorCode errorCode = fromCode(code);
		return errorCode != null ? errorCode.desc : e1000.desc;
	}
}
