package com.cydetia.view.common.webview.model.js;

import java.io.Serializable;

/**
 * A web page asks the app to show a prompt.
 */
public class PromptParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 1 a text message, 2 a success picture.
	 */
	private int type;

	private String message;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
