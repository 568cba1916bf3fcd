package com.cydetia.view.other.model;

import com.cydetia.mobile.esn.model.comment.MComment;

import java.io.Serializable;

/**
 * A comment waiting to be sent, with everything needed to send it again.
 */
public class UploadCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userID;

	public String communityID;

	public MComment comment;
}
