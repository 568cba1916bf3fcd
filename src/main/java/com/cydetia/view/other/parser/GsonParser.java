package com.cydetia.view.other.parser;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * Parses the body into the type it is made with, for the answers that need no parser class of
 * their own, e.g.
 * <pre>new GsonParser&lt;MPageObject&lt;MGroup&gt;&gt;(new TypeToken&lt;MPageObject&lt;MGroup&gt;&gt;(){}.getType())</pre>
 */
public class GsonParser<T> extends Parser<T> {

	private final Type type;

	public GsonParser(Type type) {
		this.type = type;
	}

	@Override
	public T parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		T result = gson.fromJson(paramString, type);
		return result;
	}

}
