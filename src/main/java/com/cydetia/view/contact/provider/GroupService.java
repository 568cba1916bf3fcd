/*
 * Builds group requests and hands each one to BaseService.getDataFromServer with the caller's
 * IDataCallback. Every public method starts from request(), which sets the URL key, GET or POST,
 * the token, the community ID and an ErrorParser. The method then adds its own keys through
 * putPage and putIfNotEmpty. The reads are GETs that set a Gson parser for their answer type, and
 * the two approvals are POSTs that keep the null parser.
 */
package com.cydetia.view.contact.provider;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.GsonParser;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Old-style group requests: a group, a person's groups, members, announcements, recommended
 * groups, and the approver's answer to join/quit requests. An empty or null argument leaves its
 * key out of the request.
 */
public class GroupService extends BaseService {

	/**
	 * Captured at construction and reused for every RequestVo and every getDataFromServer call.
	 */
	private Context mContext;

	public GroupService(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取群组信息. onSuccess gets the MGroup.
	 */
	public void getUserGroups(String token, String groupID, String communityID, IDataCallback callback) {
		// This overload reads a single group from group_show by groupID and parses one MGroup,
		// unlike the paged overload below that shares its name.
		RequestVo vo = request(R.string.group_show, false, token, communityID);
		putIfNotEmpty(vo, "groupID", groupID);
		vo.parser = new GsonParser<MGroup>(MGroup.class);
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * 获取用户加入的群组. onSuccess gets an MPageObject&lt;MGroup&gt;.
	 */
	public void getUserGroups(String token, Integer page, Integer count, String personID, String communityID,
			IDataCallback callback) {
		RequestVo vo = request(R.string.group_user_timeline, false, token, communityID);
		putPage(vo, page, count);
		putIfNotEmpty(vo, "personID", personID);
		// The TypeToken carries the element type, so Gson builds MGroup objects inside the page
		// instead of untyped maps.
		vo.parser = new GsonParser<MPageObject<MGroup>>(new TypeToken<MPageObject<MGroup>>(){}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * 获取群组成员. onSuccess gets an MPageObject&lt;MGroupPerson&gt;.
	 */
	public void getGroupMembers(String token, Integer page, Integer count, String groupID, String communityID,
			IDataCallback callback) {
		RequestVo vo = request(R.string.group_members_show, false, token, communityID);
		putPage(vo, page, count);
		putIfNotEmpty(vo, "groupID", groupID);
		vo.parser = new GsonParser<MPageObject<MGroupPerson>>(new TypeToken<MPageObject<MGroupPerson>>(){}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * 获取群组公告. onSuccess gets an MPageObject&lt;MGroupMessage&gt;.
	 */
	public void getGroupMessage(String token, Integer page, Integer count, String groupID, String communityID,
			IDataCallback callback) {
		RequestVo vo = request(R.string.group_announcement_timeline, false, token, communityID);
		putPage(vo, page, count);
		putIfNotEmpty(vo, "groupID", groupID);
		vo.parser = new GsonParser<MPageObject<MGroupMessage>>(new TypeToken<MPageObject<MGroupMessage>>(){}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * 推荐群组. onSuccess gets an MPageObject&lt;MGroupAndMembers&gt;.
	 */
	public void getRecommendGroups(String token, String communityID, IDataCallback callback) {
		// No page or count is put here, so this request carries only the token and the community
		// ID.
		RequestVo vo = request(R.string.group_recommend_timeline, false, token, communityID);
		vo.parser = new GsonParser<MPageObject<MGroupAndMembers>>(new TypeToken<MPageObject<MGroupAndMembers>>(){}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * 审批入群申请: result "1" agrees, "0" refuses. No answer object.
	 */
	public void joinApproveGroup(String token, String communityID, String groupID, String personID, String result,
			String inviteNotificationID, IDataCallback callback) {
		// This is a POST with no parser: request() left vo.parser null, and nothing here sets it.
		RequestVo vo = request(R.string.group_join_approve, true, token, communityID);
		putApproval(vo, groupID, personID, result, inviteNotificationID);
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * 审批退群申请: result "1" agrees, "0" refuses. No answer object.
	 */
	public void quitApproveGroup(String token, String communityID, String groupID, String personID, String result,
			String inviteNotificationID, IDataCallback callback) {
		RequestVo vo = request(R.string.group_quit_approve, true, token, communityID);
		putApproval(vo, groupID, personID, result, inviteNotificationID);
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * Shared setup for every request. The parser is reset to null, so a caller that expects an
	 * answer object must assign vo.parser after this returns, as the read methods do.
	 */
	private RequestVo request(int url, boolean isPost, String token, String communityID) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = url;
		vo.isPost = isPost;
		vo.requestDataMap = new HashMap<String, String>();
		putIfNotEmpty(vo, "access_token", token);
		putIfNotEmpty(vo, "communityID", communityID);
		vo.parser = null;
		vo.errorParser = new ErrorParser();
		return vo;
	}

	/**
	 * Both approvals send the same four keys; an empty result or notification ID just drops that
	 * key from the POST.
	 */
	private static void putApproval(RequestVo vo, String groupID, String personID, String result,
			String inviteNotificationID) {
		putIfNotEmpty(vo, "groupID", groupID);
		putIfNotEmpty(vo, "personID", personID);
		putIfNotEmpty(vo, "result", result);
		putIfNotEmpty(vo, "inviteNotificationID", inviteNotificationID);
	}

	/**
	 * Page and count become decimal strings, so 3 is sent as "3"; a null leaves its key out of the
	 * map.
	 */
	@SuppressWarnings("unchecked")
	private static void putPage(RequestVo vo, Integer page, Integer count) {
		if (page != null) {
			vo.requestDataMap.put("page", page + "");
		}
		if (count != null) {
			vo.requestDataMap.put("count", count + "");
		}
	}

	/**
	 * The one filter for every string parameter, including the access_token and communityID that
	 * request() adds.
	 */
	@SuppressWarnings("unchecked")
	private static void putIfNotEmpty(RequestVo vo, String key, String value) {
		if (!StringUtil.isEmpty(value)) {
			vo.requestDataMap.put(key, value);
		}
	}
}
