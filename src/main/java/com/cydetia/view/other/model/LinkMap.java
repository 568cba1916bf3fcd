package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * A link in a text: the shown text and what it points to.
 */
public class LinkMap implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The text, e.g. "@name".
	 */
	public String key;

	/**
	 * The target, e.g. a person id.
	 */
	public String value;
}
