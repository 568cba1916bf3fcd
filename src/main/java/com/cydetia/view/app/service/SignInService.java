package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

/**
 * 签到 服务定义
 */
public interface SignInService {

	/**
	 * 签到群组列表; with a groupID only that group.
	 */
	void getGroupSignInList(String communityID, String groupID, int page,
			DataCallbackHandler<Void, Void, MPageObject<MSignGroup>> callback);

	/**
	 * 群组成员的签到情况
	 */
	void getPersonSignInList(String groupID, String communityID, int page, int count,
			DataCallbackHandler<Void, Void, MPageObject<MDateMood>> callback);

	/**
	 * 签到历史: the user's sign-ins under the tag in the month ("yyyy-MM").
	 */
	void getSignInHistory(String tagName, String communityID, String month,
			DataCallbackHandler<Void, Void, MPageObject<MPersonMood>> callback);

	/**
	 * 签到
	 *
	 * @param location "latitude,longitude"
	 * @param face the chosen mood face
	 */
	void addSignIn(String tagName, String communityID, String location, String face,
			DataCallbackHandler<Void, Void, MReturnObject> callback);
}
