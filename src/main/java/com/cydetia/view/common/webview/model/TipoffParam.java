package com.cydetia.view.common.webview.model;

import java.io.Serializable;

/**
 * What a report (tip-off) is about; handed to the report page as JSON.
 */
public class TipoffParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Id of the reported object.
	 */
	private String tipoffedMsgID;

	/**
	 * Kind of the object, see Constants.TIPOFF_TYPE_*.
	 */
	private String tipoffedMsgType;

	public String getTipoffedMsgID() {
		return tipoffedMsgID;
	}

	public void setTipoffedMsgID(String tipoffedMsgID) {
		this.tipoffedMsgID = tipoffedMsgID;
	}

	public String getTipoffedMsgType() {
		return tipoffedMsgType;
	}

	public void setTipoffedMsgType(String tipoffedMsgType) {
		this.tipoffedMsgType = tipoffedMsgType;
	}
}
