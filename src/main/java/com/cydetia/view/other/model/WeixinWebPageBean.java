package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * The share page the server made for a feed or a blog.
 */
public class WeixinWebPageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Id of the page; the WeChat link is built from it.
	 */
	public String detailID;
}
