package com.cydetia.view.feed.provider;

import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

import java.io.Serializable;
import java.util.List;

/**
 * One block of a community's plaza, as configured on the server (plaza_config_show gives the
 * blocks in display order without their content), together with the content loaded for it: the
 * feeds of a hot-feed or hot-picture block, the persons of the person ranking or the groups of
 * the group ranking.
 */
public class PlazaWidget implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Block ID. */
	private String widgetID;
	/** One of Constants.APPCHOICENESS_WIDGETTYPE_* ("1" person ranking ... "6" group ranking). */
	private String widgetType;
	/** Title shown above the block. */
	private String widgetName;
	/** How many entries the block shows. */
	private Integer showNum;

	private List<MFeed> feeds;
	private List<MRankingPerson> persons;
	private List<MGroupMini> groups;

	public String getWidgetID() {
		return widgetID;
	}

	public void setWidgetID(String widgetID) {
		this.widgetID = widgetID;
	}

	public String getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public Integer getShowNum() {
		return showNum;
	}

	public void setShowNum(Integer showNum) {
		this.showNum = showNum;
	}

	public List<MFeed> getFeeds() {
		return feeds;
	}

	public void setFeeds(List<MFeed> feeds) {
		this.feeds = feeds;
	}

	public List<MRankingPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MRankingPerson> persons) {
		this.persons = persons;
	}

	public List<MGroupMini> getGroups() {
		return groups;
	}

	public void setGroups(List<MGroupMini> groups) {
		this.groups = groups;
	}
}
