package com.cydetia.view.common.webview.model.js;

import java.io.Serializable;

/**
 * A web page hands back an account (after registering).
 */
public class JSLoginParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * -1 to log in with name and pwd.
	 */
	private Integer action;

	private String name;

	private String pwd;

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
