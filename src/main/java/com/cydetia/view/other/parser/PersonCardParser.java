/*
 * Deserializes a JSON object string into an MPersonCard with Gson, passing the class directly
 * because it has no type parameters.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.google.gson.Gson;

import org.json.JSONException;

public class PersonCardParser extends Parser<MPersonCard> {

	@Override
	public MPersonCard parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		MPersonCard mp = gson.fromJson(paramString, MPersonCard.class);
		return mp;
	}

}
