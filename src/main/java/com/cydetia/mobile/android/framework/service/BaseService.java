package com.cydetia.mobile.android.framework.service;

import android.content.Context;

/**
 * Base of the new-style services: an implementation runs its work in an MAsyncTask and reports to
 * the DataCallbackHandler it was given.
 */
public abstract class BaseService {

	protected Context mContext;

	public BaseService(Context context) {
		this.mContext = context;
	}
}
