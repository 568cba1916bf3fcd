package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A message (announcement) of a group.
 */
public class MGroupMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;

	/**
	 * Time of the message as "yyyy-MM-dd HH:mm:ss".
	 */
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
