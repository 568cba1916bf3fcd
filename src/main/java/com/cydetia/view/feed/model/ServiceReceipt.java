package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A service receipt notice: somebody handled a service form. Carried as JSON in
 * MNotification.notificationContent.
 */
public class ServiceReceipt implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The handling step; opens the receipt page.
	 */
	private String userServiceFlowProcessID;

	/**
	 * Who handled it.
	 */
	private String personID;

	private String personName;

	/**
	 * What was done, e.g. "审批".
	 */
	private String operation;

	/**
	 * Title of the form.
	 */
	private String formTitle;

	/**
	 * Ready text of the notice; when empty it is built from operation and formTitle.
	 */
	private String content;

	public String getUserServiceFlowProcessID() {
		return userServiceFlowProcessID;
	}

	public void setUserServiceFlowProcessID(String userServiceFlowProcessID) {
		this.userServiceFlowProcessID = userServiceFlowProcessID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getFormTitle() {
		return formTitle;
	}

	public void setFormTitle(String formTitle) {
		this.formTitle = formTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
