package com.cydetia.mobile.esn.model.comment;

import java.io.Serializable;

/**
 * A comment (reply) on an object, normally a feed.
 */
public class MComment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String commentID;

	/**
	 * Id of the commented object, e.g. the feed id.
	 */
	private String objID;

	/**
	 * Kind of the object: "feed", or "praise" when the notice is about a praise.
	 */
	private String objType;

	/**
	 * infoType of the commented feed (see Constants.C_sInfoType_*).
	 */
	private String sourceInfoType;

	private String authorID;

	private String authorName;

	/**
	 * The comment text, with expressions and @ links as the feed content.
	 */
	private String message;

	/**
	 * Text of the comment this one replies to, if any.
	 */
	private String ctoMessage;

	/**
	 * Time of the comment as "yyyy-MM-dd HH:mm:ss".
	 */
	private String commentTime;

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getSourceInfoType() {
		return sourceInfoType;
	}

	public void setSourceInfoType(String sourceInfoType) {
		this.sourceInfoType = sourceInfoType;
	}

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCtoMessage() {
		return ctoMessage;
	}

	public void setCtoMessage(String ctoMessage) {
		this.ctoMessage = ctoMessage;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
}
