package com.seeyon.esn.entity.mainpage;

import java.io.Serializable;

/**
 * The home page of a community for the mobile app: which page it is, its colours and the
 * description of its blocks that the home page template draws. The app keeps the last one as JSON
 * to show it without the network.
 */
public class MobileMainPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pageID;

	private String pageName;

	/**
	 * Kind of page, handed back when the page forwards to another one.
	 */
	private String pageType;

	private String communityID;

	/**
	 * Main colour, e.g. "#1f8ceb" (the skin key portalThemeColor).
	 */
	private String themeColor;

	private String backgroundColor;

	/**
	 * File id of the background picture; empty for none.
	 */
	private String backgroundImage;

	/**
	 * JSON description of the blocks of the page, read by the home page template.
	 */
	private String content;

	public String getPageID() {
		return pageID;
	}

	public void setPageID(String pageID) {
		this.pageID = pageID;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getThemeColor() {
		return themeColor;
	}

	public void setThemeColor(String themeColor) {
		this.themeColor = themeColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
