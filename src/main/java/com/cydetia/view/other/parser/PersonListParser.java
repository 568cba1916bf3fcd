/*
 * Deserializes a JSON page into MPageObject<MPersonCard>. The TypeToken keeps the MPersonCard
 * argument, so Gson builds card objects inside the page rather than generic maps.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class PersonListParser  extends Parser<MPageObject<MPersonCard>> {

	@Override
	public MPageObject<MPersonCard> parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		MPageObject<MPersonCard> lmp = gson.fromJson(paramString, new TypeToken<MPageObject<MPersonCard>>(){}.getType());
		return lmp;
	}

}
