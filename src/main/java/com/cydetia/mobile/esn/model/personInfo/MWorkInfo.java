/*
 * Holds one job of the work history as plain strings with trivial accessors, in the same shape as
 * MEducation. startTime and endTime are neither parsed nor compared, so their format and order are
 * whatever the caller sets.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * One job in the work history of a person.
 */
public class MWorkInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String companyName;

	/**
	 * Position held.
	 */
	private String career;

	private String startTime;

	/**
	 * Empty while the job goes on.
	 */
	private String endTime;

	private String description;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * Null and the empty string are different values here; only the empty one is described as a
	 * job still going on.
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
