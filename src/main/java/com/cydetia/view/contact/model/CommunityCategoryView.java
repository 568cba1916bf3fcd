package com.cydetia.view.contact.model;

import com.cydetia.mobile.esn.model.community.MCommunityTag;

import java.io.Serializable;

/**
 * One row of the community category list: two categories side by side. The right one is null in the
 * last row of an odd count.
 */
public class CommunityCategoryView implements Serializable {
	private static final long serialVersionUID = 1L;

	private MCommunityTag leftView;

	private MCommunityTag rightView;

	public MCommunityTag getLeftView() {
		return leftView;
	}

	public void setLeftView(MCommunityTag leftView) {
		this.leftView = leftView;
	}

	public MCommunityTag getRightView() {
		return rightView;
	}

	public void setRightView(MCommunityTag rightView) {
		this.rightView = rightView;
	}
}
