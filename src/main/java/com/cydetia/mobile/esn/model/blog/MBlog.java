package com.cydetia.mobile.esn.model.blog;

import java.io.Serializable;

/**
 * A blog (library article) as far as sharing it needs: its id, title, summary and cover picture.
 */
public class MBlog implements Serializable {
	private static final long serialVersionUID = 1L;

	private String blogID;

	private String title;

	private String summary;

	/**
	 * File id of the cover picture; empty when the blog has none.
	 */
	private String picID;

	public String getBlogID() {
		return blogID;
	}

	public void setBlogID(String blogID) {
		this.blogID = blogID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}
}
