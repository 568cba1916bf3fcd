/*
 * Holds a person's private contact channels as ten independent strings, the counterpart of the
 * business contacts on MPersonCard. No value is parsed, formatted or checked, so each keeps
 * exactly what was set and is null until then.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * Private contact data of a person.
 */
public class MPersonConn implements Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String phone;

	private String mobile;

	private String email;

	/**
	 * qq and qq2 are two separate slots that nothing ties or orders, so either may be set alone.
	 */
	private String qq;

	private String qq2;

	private String msn;

	private String skype;

	private String sinaWb;

	private String tencentWb;

	private String weixin;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQq2() {
		return qq2;
	}

	public void setQq2(String qq2) {
		this.qq2 = qq2;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getSkype() {
		return skype;
	}

	public void setSkype(String skype) {
		this.skype = skype;
	}

	public String getSinaWb() {
		return sinaWb;
	}

	public void setSinaWb(String sinaWb) {
		this.sinaWb = sinaWb;
	}

	public String getTencentWb() {
		return tencentWb;
	}

	public void setTencentWb(String tencentWb) {
		this.tencentWb = tencentWb;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
}
