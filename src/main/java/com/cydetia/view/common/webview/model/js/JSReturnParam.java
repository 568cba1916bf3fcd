package com.cydetia.view.common.webview.model.js;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A value the app hands back to a web page: the page's callback function and the value to call
 * it with. toString() gives the "javascript:" URL that makes the call.
 */
public class JSReturnParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Name of the page's JavaScript function, e.g. "onAppResult".
	 */
	private String callback;

	/**
	 * The value passed to the function, as a string.
	 */
	private String value;

	public JSReturnParam() {
	}

	public JSReturnParam(String callback, String value) {
		this.callback = callback;
		this.value = value;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * True when there is no callback to call.
	 */
	public boolean isEmpty() {
		return callback == null || callback.trim().length() == 0;
	}

	/**
	 * The URL that calls the callback with the value, e.g. javascript:onAppResult("ok");. The
	 * value is written as a JSON string, so quotes in it are escaped; a null value gives null.
	 */
	@Override
	public String toString() {
		return "javascript:" + callback + "(" + new Gson().toJson(value) + ");";
	}
}
