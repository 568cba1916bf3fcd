package com.cydetia.view.other.parser;

import org.json.JSONException;

/**
 * Turns a response body (JSON text) into the object that an old-style request hands to its
 * callback.
 *
 * @param <T> the parsed type
 */
public abstract class Parser<T> {

	/**
	 * @param paramString the response body; may be null or empty
	 * @return the parsed object, or null for an empty body
	 * @throws JSONException when the body cannot be read
	 */
	public abstract T parse(String paramString) throws JSONException;
}
