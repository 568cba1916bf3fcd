package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * A message waiting in the send queue (local database): a feed or a comment as JSON, with its send
 * state.
 */
public class UploadBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String messageID;

	public String userID;

	public String communityID;

	/**
	 * "0" messageJson is an UploadFeedBean, "1" an UploadCommentBean.
	 */
	public String messageType;

	public String messageJson;

	/**
	 * When it was queued, epoch milliseconds as a string.
	 */
	public String messageTime;

	/**
	 * 1 sending, 2 failed.
	 */
	public int messageStatus;
}
