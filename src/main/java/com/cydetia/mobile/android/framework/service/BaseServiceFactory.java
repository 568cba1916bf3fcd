/*
 * Builds the framework's services from the caller's context, a new instance on every call.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

/**
 * Makes the framework's own services.
 */
public class BaseServiceFactory {

	protected BaseServiceFactory() {
	}

	public static SynchService getSynchService(Context context) {
		// No instance is cached, so each caller gets its own SynchService.
		return new SynchService(context);
	}
}
