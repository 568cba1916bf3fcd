package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

/**
 * Brings the app in step with the server: its host info and its clock.
 */
public class SynchService extends BaseService {

	/**
	 * Path of the host info endpoint at the configured first address (GET, no parameters besides
	 * access_token, answers an MBasicTransInfo).
	 */
	public static final String PATH_BASIC = "/api/basic";

	/** Preference key of the difference server time minus local time, in ms. */
	public static final String KEY_DIFF_TIME = "diffTime";

	public SynchService(Context context) {
		super(context);
	}

	/**
	 * Loads the host info from the server and keeps it for BaseConfiguration; when it carries the
	 * server time, keeps the difference to the local clock as "diffTime". Gives the info.
	 */
	public void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> callback) {
		new MAsyncTask<Void, Void, MBasicTransInfo>(callback, mContext) {
			@Override
			protected MBasicTransInfo doBackground(Void... params) {
				// always asked at the configured first address, whatever hosts were loaded before
				String json = HttpClientFactory.get(mContext, BaseConfiguration.getConfigHost(mContext) + PATH_BASIC, null);
				MBasicTransInfo info = JSONUtil.parseJSON(json, MBasicTransInfo.class);
				if (info != null) {
					BaseConfiguration.keepBasicTransInfo(mContext, info);
					if (info.getTime() != null) {
						CacheAppData.keepLong(mContext, KEY_DIFF_TIME, info.getTime() - System.currentTimeMillis());
					}
				}
				return info;
			}
		}.execute();
	}
}
