/*
 * Groups a person's profile in four parts: MPersonBasic, MPersonConn, a list of MWorkInfo and a
 * list of MEducation. All of these types are Serializable, so the whole profile serializes in one
 * piece provided the list implementations do too.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The full profile of a person: basic data, contact data, work and education history.
 */
public class MPersonDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private MPersonBasic personBasic;

	private MPersonConn personConn;

	private List<MWorkInfo> works;

	private List<MEducation> educations;

	public MPersonBasic getPersonBasic() {
		return personBasic;
	}

	public void setPersonBasic(MPersonBasic personBasic) {
		this.personBasic = personBasic;
	}

	public MPersonConn getPersonConn() {
		return personConn;
	}

	public void setPersonConn(MPersonConn personConn) {
		this.personConn = personConn;
	}

	public List<MWorkInfo> getWorks() {
		return works;
	}

	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void setWorks(List<MWorkInfo> works) {
		this.works = works;
	}

	public List<MEducation> getEducations() {
		return educations;
	}

	public void setEducations(List<MEducation> educations) {
		this.educations = educations;
	}
}
