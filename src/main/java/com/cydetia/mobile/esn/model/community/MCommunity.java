/*
 * Holds one community's identity, display data and membership settings as a serializable value.
 * Besides the plain accessors, getcID/setcID and getcName/setcName read and write the same fields
 * as the communityID and communityName accessors. Either pair can therefore fill the object, and
 * the last setter called wins. No method validates or converts values, and every field starts
 * null.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

public class MCommunity implements Serializable {
	/**
	 * Fixed version stamp for Java serialization; changing it breaks reading instances serialized
	 * with the old value.
	 */
	private static final long serialVersionUID = 690161652874320048L;
	private String communityID;
	/**
	 * Numeric fields such as this are boxed Integers, so unset values read as null, and unboxing
	 * them into an int throws NullPointerException.
	 */
	private Integer communityType;
	private String communityName;
	/**
	 * 0 when the person is an active member of the community.
	 */
	private Integer status;
	private String logo;
	private Integer category;
	private Integer inviteType;
	private String emailSuffix; // 邮箱后缀
	/**
	 * applyStatus and isValid are separate fields from status, and nothing here keeps them
	 * consistent with it.
	 */
	private Integer applyStatus;
	private Integer isValid;
	
	private Integer joinType;     //加入方式
	
	/**
	 * Kept apart from logo; setting one does not change the other.
	 */
	private String portalLogo;
	private String portalURL;
	private String shortChain;

	public String getCommunityID() {
		return communityID;
	}

	public Integer getCommunityType() {
		return communityType;
	}

	public void setCommunityType(Integer communityType) {
		this.communityType = communityType;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	/**
	 * Short name of the community ID, as the callers use it; the same value as getCommunityID().
	 */
	public String getcID() {
		return communityID;
	}

	/**
	 * Writes communityID, so it overwrites any value from setCommunityID, and the reverse also
	 * holds.
	 */
	public void setcID(String cID) {
		this.communityID = cID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	/**
	 * Short name of the community name, as the callers use it; the same value as
	 * getCommunityName().
	 */
	public String getcName() {
		return communityName;
	}

	/**
	 * Writes communityName, replacing any value set through setCommunityName.
	 */
	public void setcName(String cName) {
		this.communityName = cName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public Integer getInviteType() {
		return inviteType;
	}

	public void setInviteType(Integer inviteType) {
		this.inviteType = inviteType;
	}

	public String getEmailSuffix() {
		return emailSuffix;
	}

	public void setEmailSuffix(String emailSuffix) {
		this.emailSuffix = emailSuffix;
	}

	public Integer getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(Integer applyStatus) {
		this.applyStatus = applyStatus;
	}

	public Integer getIsValid() {
		return isValid;
	}

	public void setIsValid(Integer isValid) {
		this.isValid = isValid;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public String getPortalLogo() {
		return portalLogo;
	}

	public void setPortalLogo(String portalLogo) {
		this.portalLogo = portalLogo;
	}

	public String getPortalURL() {
		return portalURL;
	}

	public void setPortalURL(String portalURL) {
		this.portalURL = portalURL;
	}

	public String getShortChain() {
		return shortChain;
	}

	public void setShortChain(String shortChain) {
		this.shortChain = shortChain;
	}
	
}
