package com.cydetia.view.common.webview.model.js;

import java.io.Serializable;

/**
 * A web page tells the app the state of its window.
 */
public class JSWindowStateParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The state, kept by the page and handed back as is.
	 */
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
