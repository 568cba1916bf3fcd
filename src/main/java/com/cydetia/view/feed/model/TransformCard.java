package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A card shared into a new feed: a feed, a blog, a web page or a file.
 */
public class TransformCard implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 1 a feed, 2 a shared object (data is its id), 3 a web page or file (data is its URL), 4 a
	 * picture feed.
	 */
	private int type;

	private String title;

	private String desc;

	/**
	 * Person id (type 1) or icon of the card.
	 */
	private String pic;

	/**
	 * Id or URL of what the card points to.
	 */
	private String data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
