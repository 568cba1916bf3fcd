package com.cydetia.view.other.model;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON content of some feeds (shared blogs, forms): a title, a summary, the text and the people
 * mentioned with @.
 */
public class FeedContent implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;

	public String summary;

	public String content;

	/**
	 * People mentioned: key is "@name", value the person id.
	 */
	public List<LinkMap> at;
}
