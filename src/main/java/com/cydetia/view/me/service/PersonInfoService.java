package com.cydetia.view.me.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;

/**
 * A person's page data.
 */
public interface PersonInfoService {

	/**
	 * 获取个人信息: basic info and counts of the person in the community.
	 */
	public void getPersonInfo(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonCommon> handler);
}
