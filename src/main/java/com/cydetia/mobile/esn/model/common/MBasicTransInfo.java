/*
 * Carries a timestamp and a set of host strings as one serializable value, with a plain getter and
 * setter for each field and no checks or derived values. Every field starts null and changes only
 * through its own setter, so a reader gets null for any host that no caller has set. Several hosts
 * have a companion field ending in Exp, which is held and set independently of its base host.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

public class MBasicTransInfo implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after recompiling; changing it makes older
	 * serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -2657338589598970264L;

	/**
	 * Boxed Long, so an unset time reads as null rather than 0.
	 */
	private Long time;

	private String  tokenHost;
	
	private String tokenHostExp;
	
	private String authHost;
	
	private String  authHostExp;
	
	private String webHost;
	
	private String  webHostExp;
	
	/**
	 * Has no Exp companion, unlike webHost.
	 */
	private String webShort;
	
	private String mobileHost;
	
	private String mobileHostExp;
	
	/**
	 * This host and the next two also have no Exp companion.
	 */
	private String upgradeHost;
	
	private String versionHost;
	
	private String logHost;

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getTokenHost() {
		return tokenHost;
	}

	public void setTokenHost(String tokenHost) {
		this.tokenHost = tokenHost;
	}

	public String getTokenHostExp() {
		return tokenHostExp;
	}

	public void setTokenHostExp(String tokenHostExp) {
		this.tokenHostExp = tokenHostExp;
	}

	public String getAuthHost() {
		return authHost;
	}

	public void setAuthHost(String authHost) {
		this.authHost = authHost;
	}

	public String getAuthHostExp() {
		return authHostExp;
	}

	public void setAuthHostExp(String authHostExp) {
		this.authHostExp = authHostExp;
	}

	public String getWebHost() {
		return webHost;
	}

	public void setWebHost(String webHost) {
		this.webHost = webHost;
	}

	public String getWebShort() {
		return webShort;
	}

	public void setWebShort(String webShort) {
		this.webShort = webShort;
	}

	public String getMobileHost() {
		return mobileHost;
	}

	public void setMobileHost(String mobileHost) {
		this.mobileHost = mobileHost;
	}

	public String getMobileHostExp() {
		return mobileHostExp;
	}

	public void setMobileHostExp(String mobileHostExp) {
		this.mobileHostExp = mobileHostExp;
	}

	public String getUpgradeHost() {
		return upgradeHost;
	}

	public void setUpgradeHost(String upgradeHost) {
		this.upgradeHost = upgradeHost;
	}

	public String getVersionHost() {
		return versionHost;
	}

	public void setVersionHost(String versionHost) {
		this.versionHost = versionHost;
	}

	public String getLogHost() {
		return logHost;
	}

	public void setLogHost(String logHost) {
		this.logHost = logHost;
	}

	public String getWebHostExp() {
		return webHostExp;
	}

	public void setWebHostExp(String webHostExp) {
		this.webHostExp = webHostExp;
	}
}
