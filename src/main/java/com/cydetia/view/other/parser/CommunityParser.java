/*
 * Deserializes a JSON object string into one MCommunity, creating a new Gson per call and passing
 * a TypeToken that carries the plain class.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.community.MCommunity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class CommunityParser  extends Parser<MCommunity> {

	@Override
	public MCommunity parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		MCommunity mp = gson.fromJson(paramString, new TypeToken<MCommunity>(){}.getType());
		return mp;
	}

}
