package com.cydetia.view.common.webview.model;

import java.io.Serializable;

/**
 * Share settings a web page gives the app (the JSON in its "cydetiaAppParamJson" element).
 */
public class WebViewCydeTiaParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Path of the page to share, after the short link host.
	 */
	private String address;

	/**
	 * File id of the picture to share with.
	 */
	private String picID;

	/**
	 * File id of a logo, used when there is no picID.
	 */
	private String logoID;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getLogoID() {
		return logoID;
	}

	public void setLogoID(String logoID) {
		this.logoID = logoID;
	}
}
