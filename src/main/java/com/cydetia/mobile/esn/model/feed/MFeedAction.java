package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * Praises or reads of a feed: how many, whether the current person did it, and who did it.
 */
public class MFeedAction implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * How many people did it; may be null.
	 */
	private Integer count;

	/**
	 * Whether the current person did it.
	 */
	private boolean operated;

	/**
	 * The people who did it, newest first.
	 */
	private List<MActionPerson> personList;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public boolean isOperated() {
		return operated;
	}

	public void setOperated(boolean operated) {
		this.operated = operated;
	}

	public List<MActionPerson> getPersonList() {
		return personList;
	}

	public void setPersonList(List<MActionPerson> personList) {
		this.personList = personList;
	}
}
