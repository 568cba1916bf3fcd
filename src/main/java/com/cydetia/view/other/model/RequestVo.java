package com.cydetia.view.other.model;

import android.content.Context;

import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.other.parser.Parser;

import java.util.HashMap;

/**
 * One request of the old-style services (subclasses of main.provider.BaseService). The service
 * fills it and hands it to getDataFromServer.
 */
public class RequestVo {

	public Context context;

	/**
	 * R.string id of the endpoint, e.g. R.string.topic_hotline; its value is the path.
	 */
	public int requestUrl;

	/**
	 * true sends a POST with a form body, false a GET with a query string.
	 */
	public boolean isPost;

	/**
	 * The request parameters. Callers build either a HashMap&lt;String, String&gt; or a
	 * HashMap&lt;String, Object&gt; (page numbers as Integer), so the field is declared raw. Every
	 * value is sent as its String.valueOf; null values are left out.
	 */
	@SuppressWarnings("rawtypes")
	public HashMap requestDataMap;

	/**
	 * Turns the response body into the object handed to onSuccess; null when the answer carries
	 * nothing the caller needs (onSuccess then gets null).
	 */
	public Parser<?> parser;

	/**
	 * Turns an error answer into the object handed to onRequestError.
	 */
	public Parser<? extends MError> errorParser;
}
