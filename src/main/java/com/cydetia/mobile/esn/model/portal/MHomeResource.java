package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

/**
 * The answer to "is there a newer home page template": how to refresh it and from where.
 */
public class MHomeResource implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 up to date, 1 replace the whole template, 2 unpack over the old one.
	 */
	private Integer refreshType;

	/**
	 * Where to download the zipped template.
	 */
	private String refreshURL;

	/**
	 * Version of the template; sent back on the next check.
	 */
	private Integer version;

	public Integer getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(Integer refreshType) {
		this.refreshType = refreshType;
	}

	public String getRefreshURL() {
		return refreshURL;
	}

	public void setRefreshURL(String refreshURL) {
		this.refreshURL = refreshURL;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
