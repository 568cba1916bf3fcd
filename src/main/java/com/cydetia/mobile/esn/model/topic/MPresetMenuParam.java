/*
 * Bundles preset settings for a menu as one serializable value: feature flags, company logo and
 * name, tab label texts and sign-in scoring numbers. The four label strings and the three scoring
 * numbers get defaults at construction, while every other field starts null. Setters store
 * whatever is passed, so passing null replaces a default with null rather than restoring it, and
 * there is no reset.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

public class MPresetMenuParam implements Serializable {
	/**
	 * Fixed serialization version; changing it stops older serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = -4807642271748425426L;
	private Integer invite; // 邀请功能
	private String cLogo; // 公司Logo
	private String cName; // 公司名称
	/**
	 * Field initializers run for each new instance, so an object built with the no-argument
	 * constructor already carries these label texts.
	 */
	private String topic = "应用"; // 话题
	private String feed = "全部消息"; // 动态
	private String contact = "联系人"; // 通讯录
	private String tome = "我"; // 我
	/**
	 * Flag fields are boxed Integers with no default, so they read as null until set.
	 */
	private Integer plaza; // 广场
	private Integer hasSpace; // 是否有广场空间
	private Integer hasAddPerson;
	private Integer totalPerson; // 企业用户总数
	
	/**
	 * The defaults of 1, 1 and 3 apply until a caller sets other values; no method here combines
	 * them into a score.
	 */
	private Integer signBasicScore = 1; // 底分
	private Integer signIncreaseScore = 1; // 每天增长分
	private Integer signContinueDay = 3; // 连续签到天数
	
	private Integer innovation;  //是否有创新

	public Integer getInvite() {
		return invite;
	}

	public void setInvite(Integer invite) {
		this.invite = invite;
	}

	public String getcLogo() {
		return cLogo;
	}

	public void setcLogo(String cLogo) {
		this.cLogo = cLogo;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getFeed() {
		return feed;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTome() {
		return tome;
	}

	public void setTome(String tome) {
		this.tome = tome;
	}

	public Integer getPlaza() {
		return plaza;
	}

	public void setPlaza(Integer plaza) {
		this.plaza = plaza;
	}

	public Integer getHasSpace() {
		return hasSpace;
	}

	public void setHasSpace(Integer hasSpace) {
		this.hasSpace = hasSpace;
	}

	public Integer getHasAddPerson() {
		return hasAddPerson;
	}

	public void setHasAddPerson(Integer hasAddPerson) {
		this.hasAddPerson = hasAddPerson;
	}

	public Integer getTotalPerson() {
		return totalPerson;
	}

	public void setTotalPerson(Integer totalPerson) {
		this.totalPerson = totalPerson;
	}

	public Integer getSignBasicScore() {
		return signBasicScore;
	}

	public void setSignBasicScore(Integer signBasicScore) {
		this.signBasicScore = signBasicScore;
	}

	public Integer getSignIncreaseScore() {
		return signIncreaseScore;
	}

	public void setSignIncreaseScore(Integer signIncreaseScore) {
		this.signIncreaseScore = signIncreaseScore;
	}

	public Integer getSignContinueDay() {
		return signContinueDay;
	}

	public void setSignContinueDay(Integer signContinueDay) {
		this.signContinueDay = signContinueDay;
	}

	public Integer getInnovation() {
		return innovation;
	}

	public void setInnovation(Integer innovation) {
		this.innovation = innovation;
	}

}
