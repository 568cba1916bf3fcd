/*
 * Deserializes a JSON array string into a list of MCommunity with Gson; the anonymous TypeToken
 * subclass keeps the element type, which List.class alone would lose.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.community.MCommunity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class CommunityListParser  extends Parser<List<MCommunity>> {

	@Override
	public List<MCommunity> parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		List<MCommunity> lmp = gson.fromJson(paramString, new TypeToken<List<MCommunity>>(){}.getType());
		return lmp;
	}

}
