/*
 * Shows hot groups as rows with a logo, a name, a description, member and share counts, and a
 * join-state button, and opens the group page when a row is tapped. getView fills the text fields
 * and hands the state button to setupGroupStatus, which picks a label, colour and click action
 * from the user's status and the group's join type. A join click calls GroupService.joinGroup. On
 * success the callback writes the new status into the same group object and runs setupGroupStatus
 * again, so the button moves to its next state without reloading the list. The token and community
 * ID are read once in the constructor and reused for every image URL and join request.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * 热门群组适配器
 * 
 */
public class HotGroupAdapter extends MBaseAdapter {
	private List<MGroupMini> list;
	private String mAccessToken, mCommunityID;

	private GroupService groupService;

	public HotGroupAdapter(Context context, List<MGroupMini> list, ITaskHandler errorHandler) {
		super(context, errorHandler);

		this.list = list;
		// Read once here; a token or community change after construction is not picked up by this
		// adapter.
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		groupService = ServiceFactory.getGroupService(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MGroupMini group = list.get(position);
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.adapter_hotgroup, null);
			holder.group_head = (ImageView) convertView.findViewById(R.id.group_head);
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.group_msg = (TextView) convertView.findViewById(R.id.group_msg);
			holder.group_desc = (TextView) convertView.findViewById(R.id.group_desc);

			holder.group_state_ll = (LinearLayout) convertView.findViewById(R.id.group_state_ll);
			holder.group_state = (IconView) convertView.findViewById(R.id.group_state);
			holder.group_state_tv = (TextView) convertView.findViewById(R.id.group_state_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar URL is built from the group ID, not from the logo value; a non-empty logo
		// only decides whether to fetch it at all.
		if (!StringUtil.isEmpty(group.getLogo())) {
			imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, mAccessToken, mCommunityID, group.getgID(), "1"), holder.group_head,
					defaultOptions);
		} else {
			holder.group_head.setImageResource(R.drawable.group_head_def_big);
		}

		if (!StringUtil.isEmpty(group.getgName())) {
			holder.group_name.setText(group.getgName());
		} else {
			holder.group_name.setText("");
		}

		if (!StringUtil.isEmpty(group.getDesc())) {
			holder.group_desc.setText(group.getDesc());
		} else {
			holder.group_desc.setText("");
		}

		// Null and zero counts are left out. For example, 12 members and 3 feeds give "12人,3条分享",
		// 12 and 0 give "12人", and both zero leave the text empty.
		StringBuilder sb = new StringBuilder();
		if (group.getPersonNum() != null && group.getPersonNum() != 0) {
			sb.append(group.getPersonNum()).append("人");
		}
		if (group.getFeedNum() != null && group.getFeedNum() != 0) {
			if (sb.length() > 0) {
				sb.append(",");
			}

			sb.append(group.getFeedNum()).append("条分享");
		}
		if (sb.length() > 0) {
			holder.group_msg.setText(sb.toString());
		} else {
			holder.group_msg.setText("");
		}

		setupGroupStatus(group, holder);

		// A new listener on each bind keeps a recycled row pointing at the group it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupActivity.class);
				intent.putExtra("groupID", group.getgID());
				intent.putExtra("from", 2);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private void setupGroupStatus(final MGroupMini group, final ViewHolder holder) {
		// Cleared first because only the two joinable branches install a handler. Without this, a
		// recycled row showing pending or joined would keep an earlier row's join action.
		holder.group_state_ll.setOnClickListener(null);

		// Status is checked before join type, so a user already pending or joined sees that state
		// even in a group anyone may join. The icon text is a string resource looked up by name at
		// runtime.
		if (group.getUserStatus() != null && group.getUserStatus() == 1008) {// 申请中
			holder.group_state
					.setText(mContext.getResources().getIdentifier("icon_exclamatory", "string", mContext.getPackageName()));
			holder.group_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state_tv.setText("审核中");
			holder.group_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
		} else if (group.getUserStatus() != null && (group.getUserStatus() == 1009 || group.getUserStatus() == 1010)) {// 已加入
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_yes", "string", mContext.getPackageName()));
			holder.group_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state_tv.setText("已加入");
			holder.group_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
		} else if (group.getJoinType() != null && group.getJoinType() == 25) {// 任意加入
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string", mContext.getPackageName()));
			holder.group_state.setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
			holder.group_state_tv.setText("加入");
			holder.group_state_tv.setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));

			holder.group_state_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					progressShow("加入中", false);

					groupService.joinGroup(mCommunityID, group.getgID(), "2", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

						@Override
						public void onSuccess(Void result) {
							// Marking the shared group object as joined and redrawing turns the
							// button into the joined state. The same object is read again if the
							// row is rebound later.
							group.setUserStatus(1009);
							setupGroupStatus(group, holder);

							super.onSuccess(result);
						}
					});
				}
			});
		} else {// 默认需要申请加入
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string", mContext.getPackageName()));
			holder.group_state.setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
			holder.group_state_tv.setText("申请加入");
			holder.group_state_tv.setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));

			holder.group_state_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					progressShow("申请加入中", false);

					groupService.joinGroup(mCommunityID, group.getgID(), "1", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

						@Override
						public void onSuccess(Void result) {
							// After an application is sent, the status becomes 1008, which redraws
							// the button as under review with no click action.
							group.setUserStatus(1008);
							setupGroupStatus(group, holder);

							super.onSuccess(result);
						}
					});
				}
			});
		}
	}

	/**
	 * Null messages are ignored; any other message appears as a short toast with the error image.
	 */
	protected void showErrorToast(String errorMsg) {
		if (errorMsg != null) {
			DJToastUtil.showImageToast(mContext, errorMsg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
		}
	}

	private class ViewHolder {
		ImageView group_head;
		TextView group_name;
		TextView group_msg;
		TextView group_desc;

		LinearLayout group_state_ll;
		IconView group_state;
		TextView group_state_tv;
	}
}
