/*
 * Turns an error response body into an MError by letting Gson map its JSON fields.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MError;
import com.google.gson.Gson;

import org.json.JSONException;

/**
 * Reads the server's error answer {"errorCode": 2008, "errorMessage": "..."}.
 */
public class ErrorParser extends Parser<MError> {

	@Override
	public MError parse(String paramString) throws JSONException {
		Gson gson = new Gson();
		// Gson gives null for a null or empty body, so the caller then gets null.
		MError error = gson.fromJson(paramString, MError.class);
		return error;
	}

}
