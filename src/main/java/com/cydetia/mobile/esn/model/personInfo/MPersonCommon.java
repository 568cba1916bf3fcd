/*
 * Groups a person's basic record with an MPersonDynam of counters and scores in one serializable
 * object; both start null, and the setters store the references they are given.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

public class MPersonCommon implements Serializable {
	private static final long serialVersionUID = 2211669849089697234L;

	private MPersonBasic basic;

	private MPersonDynam count;

	public MPersonBasic getBasic() {
		return basic;
	}

	public void setBasic(MPersonBasic basic) {
		this.basic = basic;
	}

	public MPersonDynam getCount() {
		return count;
	}

	public void setCount(MPersonDynam count) {
		this.count = count;
	}

}
