/*
 * Holds one school entry as plain strings with trivial accessors. No field is parsed or checked,
 * so startTime and endTime keep whatever format the caller supplies.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * One school in the education history of a person.
 */
public class MEducation implements Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String school;

	/**
	 * Degree, e.g. "本科".
	 */
	private String background;

	private String major;

	private String startTime;

	/**
	 * Empty while still at school.
	 */
	private String endTime;

	private String description;

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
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
	 * Accepts any string, including null, and null is a different value from the empty string that
	 * marks a stay still going on.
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
