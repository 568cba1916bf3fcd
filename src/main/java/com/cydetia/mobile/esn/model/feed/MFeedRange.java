package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * Who a feed is sent to: everybody (type 0), some people (type 1) or a group (type 2). For a group
 * range persons holds one entry whose id and name are the group's.
 */
public class MFeedRange implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 public, 1 persons, 2 group.
	 */
	private Integer type;

	private List<MActionPerson> persons;

	/**
	 * Whether the current person may change the range.
	 */
	private boolean canEdit;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public List<MActionPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MActionPerson> persons) {
		this.persons = persons;
	}

	public boolean getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
}
