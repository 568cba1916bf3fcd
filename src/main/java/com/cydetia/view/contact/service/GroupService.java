package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;

/**
 * Group operations. Results come back only through the DataCallbackHandler passed in.
 */
public interface GroupService {

	/**
	 * 加入群组
	 *
	 * @param type "2" joins at once, "1" applies for review
	 */
	public void joinGroup(String communityID, String groupID, String type, DataCallbackHandler<Void, Void, Void> handler);

	/**
	 * 退出群组
	 *
	 * @param type "2" leaves at once, "1" applies for review
	 */
	public void quitGroup(String communityID, String groupID, String type, DataCallbackHandler<Void, Void, Void> handler);

	/**
	 * 获取群组信息
	 */
	public void getGroup(String communityID, String groupID, DataCallbackHandler<Void, String, MGroup> handler);

	/**
	 * 检查是否可以向群组发送: groupIDs is a comma-separated list.
	 */
	public void checkGroup(String communityID, String groupIDs, DataCallbackHandler<Void, Void, MReturnObject> handler);
}
