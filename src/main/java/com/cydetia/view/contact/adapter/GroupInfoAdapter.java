/*
 * Renders each group as a row with its name, description and one action button whose label,
 * colours and click handler depend on the user's standing in the group. getView chooses among an
 * admin case, a pending case, a joined case and a not-joined case. Clicks call GroupService to
 * join or quit, using the community ID given at construction, with a confirm dialog before
 * quitting. On success the callback restyles the button, updates the MGroup's user status and
 * records the action in broadcastType for the host to read. The joined and quit successes also
 * call back into GroupActivity, so the context must be that activity.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoAdapter extends MBaseAdapter {

	/**
	 * Backing list, held by reference: row positions index straight into it, and success callbacks
	 * change its MGroup objects in place.
	 */
	private List<MGroup> mInfos;

	private String mCommunityID;

	private GroupService groupService;
	
	/**
	 * Last successful action, stored as group_quit, group_join or group_update; null until one
	 * succeeds or setBroadcastType is called.
	 */
	private String broadcastType;
	
	public GroupInfoAdapter(Context context, String tCommunityID,ArrayList<MGroup> tInfos,ITaskHandler mHandler) {
		super(context,mHandler);
		mCommunityID = tCommunityID;
		mInfos = tInfos;
		// Fetched once here and shared by every row's join and quit handlers.
		groupService = ServiceFactory.getGroupService(mContext);
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MGroup mGroup = mInfos.get(position);
		// convertView is not reused: a fresh row is inflated on each call, so the button text,
		// colours and listener are all set from scratch below and nothing carries over from
		// another row.
		View view = View.inflate(mContext, R.layout.adapter_group_info, null);
		ViewHolder holder = new ViewHolder();
		holder.group_state = (TrackBackGroundButton) view.findViewById(R.id.group_state);

		holder.group_name = (TextView) view.findViewById(R.id.group_name);

		holder.group_info = (TextView) view.findViewById(R.id.group_info);

		holder.group_name.setText(StringUtil.filterNull(mGroup.getgName()));
		// An empty description clears the line rather than showing the label with nothing after
		// it.
		if (!StringUtil.isEmpty(mGroup.getDesc())) {
			holder.group_info.setText("群描述： " + mGroup.getDesc());
		} else {
			holder.group_info.setText("");
		}

		// The isAdmin test runs first, so a group whose isAdmin equals "1005" hides the button
		// whatever its user status is.
		if(!StringUtil.isEmpty(mGroup.getIsAdmin())&&"1005".equals(mGroup.getIsAdmin())){
			holder.group_state.setVisibility(View.GONE);
		}else if (mGroup.getUserStatus() != null && (mGroup.getUserStatus() == 1008  || mGroup.getUserStatus()  == 1010)) { // 审核中
			// Pending rows get a plain grey label on a transparent background with no listener, so
			// tapping does nothing.
			holder.group_state.getLeftText().setText("审核中");
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_666666));
			holder.group_state.setBackgroundResource(android.R.color.transparent);
			holder.group_state.setOnClickListener(null);
		} else if (mGroup.getUserStatus() != null && mGroup.getUserStatus() == 1009) {// 已加入
			// The quit type chooses between quitting directly and sending a quit request; both
			// paths confirm in a dialog first.
			if (mGroup.getQuitType() != null && mGroup.getQuitType() == Constants.USERGROUP_QUITTYPE_FREEDOM) {// 可直接退出
				holder.group_state.getLeftText().setText("退出");
				holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
				holder.group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff4d4d));
				holder.group_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Any MISEXP value other than ExpStateNo only shows a hint toast that the
						// operation is unsupported, skipping the dialog and the service call.
						if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
							DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
						} else {
							DialogUtil.showAlert(mContext, "确定退出本群吗？", "取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, "确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Progress is shown before the request; failures are passed to
									// the errorHandler inherited from MBaseAdapter.
									progressShow("退出中", false);
									// The direct quit passes "2" as the third argument, while the
									// quit-request path below passes "1".
									groupService.quitGroup(mCommunityID, mGroup.getgID(), "2", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
										@Override
										public void onSuccess(Void result) {
											// Clearing the status to null means a later redraw of
											// this group falls into the final not-joined branch
											// and offers a join button again.
											mGroup.setUserStatus(null);
											broadcastType = "group_quit";
											((GroupActivity)mContext).showAllMessage(false);
											// v is the clicked button, captured when the listener
											// was attached; it is restyled in place into a
											// disabled label instead of the row being rebuilt.
											TrackBackGroundButton tv=(TrackBackGroundButton)v;
											tv.getLeftText().setText("已退出群组");
											tv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
											tv.setTrackSolid(false);
											tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
											tv.setOnClickListener(null);
											super.onSuccess(result);
										}
									});
								}
							}, false);
						}

					}
				});
			} else {
				holder.group_state.getLeftText().setText("申请退出");
				holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
				holder.group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff4d4d));
				holder.group_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
							DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
						} else {
							DialogUtil.showAlert(mContext, "确定退出本群吗？", "取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, "确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									progressShow("申请退出中", false);
									groupService.quitGroup(mCommunityID, mGroup.getgID(), "1", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
										@Override
										public void onSuccess(Void result) {
											broadcastType = "group_update";
											// 1010 is one of the two pending codes, so a redraw of
											// this row shows the same 审核中 label as the pending
											// branch above.
											mGroup.setUserStatus(1010);
											TrackBackGroundButton tv=(TrackBackGroundButton)v;
											tv.getLeftText().setText("审核中");
											tv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
											tv.setTrackSolid(false);
											tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
											tv.setOnClickListener(null);
											super.onSuccess(result);
										}
									});
								}
							}, false);
						}

					}
				});
			}
		} else {
			// A joinType of 25 joins straight away; a null or any other joinType sends a join
			// request instead.
			if (mGroup.getJoinType() != null && mGroup.getJoinType() == 25) {// 加入群组
				holder.group_state.getLeftText().setText("加入");
				holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
				holder.group_state.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
				holder.group_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						progressShow("加入中", false);
						// As with quitting, the direct path passes "2" and the request path passes
						// "1".
						groupService.joinGroup(mCommunityID, mGroup.getgID(), "2", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
							@Override
							public void onSuccess(Void result) {
								broadcastType = "group_join";
								// Status 1009 makes a redraw take the joined branch and show a
								// quit button.
								mGroup.setUserStatus(1009);
								((GroupActivity)mContext).showAllMessage(true);
								TrackBackGroundButton tv=(TrackBackGroundButton)v;
								tv.getLeftText().setText("已加入");
								tv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.quit_color));
								tv.setBackgroundResource(android.R.color.transparent);
								tv.setOnClickListener(null);
								// Only a direct join sends a broadcast of its own, with action
								// group, type group_join and the updated MGroup as an extra; it is
								// sent after the status change, so receivers see 1009.
								Intent msgIntent = new Intent();
								msgIntent.setAction("group");
								msgIntent.putExtra("type","group_join");
								msgIntent.putExtra("group",mGroup);
								mContext.sendBroadcast(msgIntent);
								super.onSuccess(result);
							}
						});
					}
				});
			} else {
				holder.group_state.getLeftText().setText("申请加入");
				holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
				holder.group_state.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
				holder.group_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						progressShow("申请加入中", false);
						groupService.joinGroup(mCommunityID, mGroup.getgID(), "1", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
							@Override
							public void onSuccess(Void result) {
								// 1008 places the group in the pending branch on its next redraw.
								mGroup.setUserStatus(1008);
								broadcastType = "group_update";
								TrackBackGroundButton tv=(TrackBackGroundButton)v;
								tv.getLeftText().setText("审核中");
								tv.setBackgroundResource(android.R.color.transparent);
								tv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.gray_color));
								tv.setOnClickListener(null);
								super.onSuccess(result);
							}
						});

					}
				});
			}
		}
		return view;
	}

	/**
	 * Filled on every getView call and never set as a tag, because rows are not recycled.
	 */
	class ViewHolder {
		TrackBackGroundButton group_state;

		TextView group_name;

		TextView group_info;
	}

	/**
	 * @return the broadcastType
	 */
	public String getBroadcastType() {
		// Returns null until a join or quit succeeds, or until a value is set through the setter.
		return broadcastType;
	}

	/**
	 * @param broadcastType the broadcastType to set
	 */
	public void setBroadcastType(String broadcastType) {
		// Overwrites whatever the most recent success callback stored.
		this.broadcastType = broadcastType;
	} 
	
	protected void showErrorToast(String msg){
		// Null messages are dropped without a toast; any other message is shown with the error
		// image.
		if(msg != null) {
			DJToastUtil.showImageToast(mContext,msg,R.drawable.prompt_error,0);			
		}
	}
}
