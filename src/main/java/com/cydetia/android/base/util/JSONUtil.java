package com.cydetia.android.base.util;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON through Gson. Text that is not valid JSON for the wanted type gives
 * AppException(ErrorCode.e3000); null text gives null.
 */
public final class JSONUtil {

	private static final Gson GSON = new GsonBuilder().setDateFormat(DateUtil.PATTERN_YMDHMS).create();

	private JSONUtil() {
	}

	public static Gson getGson() {
		return GSON;
	}

	public static <T> T parseJSON(String json, Class<T> clazz) throws AppException {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			throw new AppException(ErrorCode.e3000, e);
		} catch (IllegalStateException e) {
			throw new AppException(ErrorCode.e3000, e);
		}
	}

	public static <T> T parseJSON(String json, Type type) throws AppException {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new AppException(ErrorCode.e3000, e);
		} catch (IllegalStateException e) {
			throw new AppException(ErrorCode.e3000, e);
		}
	}

	/** The object as JSON text; null gives "null". */
	public static String toJSON(Object obj) {
		return GSON.toJson(obj);
	}
}
