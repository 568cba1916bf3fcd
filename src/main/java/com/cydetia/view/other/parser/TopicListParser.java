/*
 * Reads a response body that is a JSON array of topics into a list of MTopic with Gson.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.topic.MTopic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

/**
 * A JSON array of topics (hot topics, topic search).
 */
public class TopicListParser extends Parser<List<MTopic>> {

	@Override
	public List<MTopic> parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		// The TypeToken keeps List<MTopic> intact, so each element becomes an MTopic rather than a
		// generic map.
		List<MTopic> topics = gson.fromJson(paramString, new TypeToken<List<MTopic>>(){}.getType());
		return topics;
	}

}
