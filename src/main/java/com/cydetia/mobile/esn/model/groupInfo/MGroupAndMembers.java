/*
 * Pairs one MGroup with a list of MGroupPerson. Both types are Serializable, so the pair
 * serializes whole as long as the list implementation is serializable too.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended group with a few of its members.
 */
public class MGroupAndMembers implements Serializable {
	private static final long serialVersionUID = 1L;

	private MGroup group;

	private List<MGroupPerson> members;

	public MGroup getGroup() {
		return group;
	}

	public void setGroup(MGroup group) {
		this.group = group;
	}

	public List<MGroupPerson> getMembers() {
		return members;
	}

	public void setMembers(List<MGroupPerson> members) {
		this.members = members;
	}
}
