/*
 * Binds a list of MGroup search results to adapter_search rows, each showing an avatar, name,
 * owner and member count, creation date, description and a join-state button. getView reuses the
 * ViewHolder kept in each recycled row's tag and resets every field it may have changed. It then
 * picks one of four button states from the group's user status and join type. A click calls
 * GroupService.joinGroup. On success the callback writes a new user status into the same MGroup in
 * the list and restyles the clicked button in place, so a later rebind of that position draws the
 * same state.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * 查找群组适配器
 */
public class GroupSearchAdapter extends MBaseAdapter {

	/**
	 * Backing list, stored as passed in; getCount, getItem and getView index it directly, so it
	 * must be non-null and positions follow its order.
	 */
	private List<MGroup> mGroups;
	/**
	 * Community ID sent with every avatar URL and every join request from this adapter.
	 */
	private String mCommunityID;
	private GroupService groupService;

	public GroupSearchAdapter(Context context, String communityID,
			List<MGroup> groups, ITaskHandler errorHandler) {
		super(context, errorHandler);
		this.mGroups = groups;
		this.mCommunityID = communityID;
		// Obtained once here and shared by all the row click listeners created in getView.
		groupService = ServiceFactory.getGroupService(mContext);
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so an ID follows the slot, not the group, if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MGroup mGroup = mGroups.get(position);
		// Only a new row is inflated and has its views looked up; a recycled row already carries
		// its ViewHolder in the tag, which the line after this block reads in both cases.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.adapter_search, null);
			holder.group_icon = (ImageView) convertView
					.findViewById(R.id.group_icon);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.group_desc = (TextView) convertView
					.findViewById(R.id.group_desc);
			holder.group_state = (TrackBackGroundButton) convertView
					.findViewById(R.id.group_state);
			holder.group_sign = (ImageView)convertView.findViewById(R.id.group_sign);
			holder.group_master_member = (TextView)convertView.findViewById(R.id.group_master_member);
			
			holder.group_create_time = (TextView)convertView.findViewById(R.id.group_create_time);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Reset to the default avatar first, so a recycled row never keeps the previous group's
		// image while the new one loads or when this group has no ID.
		holder.group_icon.setImageResource(R.drawable.group_head_def_small);
		if (!StringUtil.isEmpty(mGroup.getgID())) {
			String imageUrl = UrlUtil.getGroupAvatarUrl(mContext, DJCacheUtil.readToken(), mCommunityID, mGroup.getgID(),"1");
			imageLoader.displayImage(imageUrl, holder.group_icon, defaultOptions);
		}
		holder.group_name.setText(StringUtil.filterNull(mGroup.getgName()));
		holder.group_desc.setText(StringUtil.filterNull(mGroup.getDesc()));
		// An empty owner name is replaced by five spaces so the member part keeps its indent; for
		// example, owner "A" with 12 members gives "群主：A   成员：12", and a null member count drops
		// the member part.
		StringBuilder sb = new StringBuilder();
		sb.append("群主：");
		if(StringUtil.isEmpty(mGroup.getOwnerName())){
			sb.append("     ");
		}else{
			sb.append(mGroup.getOwnerName()+"   ");
		}
		if(mGroup.getPersonNum() !=null){
			sb.append("成员："+mGroup.getPersonNum());
		}
		holder.group_master_member.setText(sb.toString());
		if(!StringUtil.isEmpty(mGroup.getCreateTime())){
		// Keeps only the text before the first space of the creation time; the else branch clears
		// the field so a recycled row does not keep another group's date.
		holder.group_create_time.setText("创建时间："+mGroup.getCreateTime().split(" ")[0]);
		}else{
			holder.group_create_time.setText("");
		}
		// Overrides the plain description set above: a non-empty one is shown with the "群描述："
		// prefix, and an empty one hides the view.
		if(!StringUtil.isEmpty(mGroup.getDesc())){
			holder.group_desc.setVisibility(View.VISIBLE);
			holder.group_desc.setText("群描述："+mGroup.getDesc());
		}else{
			holder.group_desc.setVisibility(View.GONE);
		}
		// The sign icon is hidden only when status is non-null and joinType is 25; every other
		// group shows it.
		if(mGroup.getStatus()!=null&&mGroup.getJoinType()!=null&&mGroup.getJoinType()==25){
			holder.group_sign.setVisibility(View.GONE);
		}else{
			holder.group_sign.setVisibility(View.VISIBLE);
		}
		// Clears any listener left from a recycled row; only the two joinable branches below
		// attach a new one, so rows in review or already joined stay inert.
		holder.group_state.setOnClickListener(null);
		// Branch order matters: the user's own status (1008 labelled 审核中, 1009 or 1010 labelled
		// 已加入) is checked before the join type, so a member is never offered a join button.
		if (mGroup.getUserStatus()!=null && mGroup.getUserStatus() == 1008) {
			//审核中
			holder.group_state.getLeftText().setText("审核中");
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		} else if (mGroup.getUserStatus()!=null && (mGroup.getUserStatus() == 1009||mGroup.getUserStatus() == 1010)) {
			//已加入
			holder.group_state.getLeftText().setText("已加入");
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		} else if (mGroup.getJoinType()!=null && mGroup.getJoinType().intValue() ==25) {
			// joinType 25 calls joinGroup with "2"; on success the status becomes 1009, which the
			// joined branch above draws on the next bind.
			holder.group_state.getLeftText().setText("加入");
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_333333));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					GroupSearchAdapter.this.progressShow("加入中", false);
					groupService.joinGroup(mCommunityID, mGroup.getgID(), "2", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
						@Override
						public void onSuccess(Void result) {
							//刷新加入状态
							mGroup.setUserStatus(1009);
							// v is the button this listener was set on, so the cast holds; it is
							// restyled directly rather than by rebinding the list.
							TrackBackGroundButton tv = (TrackBackGroundButton)v;
							tv.getLeftText().setText("已加入");
							tv.getLeftText().setTextColor(GroupSearchAdapter.this.mContext.getResources().getColor(R.color.color_999999));
							tv.setTrackColor(GroupSearchAdapter.this.mContext.getResources().getColor(android.R.color.transparent));
							tv.setOnClickListener(null);
							// Only this direct-join path broadcasts action "group" with type
							// "group_join" and the joined MGroup, letting other components react
							// to the new membership.
							Intent msgIntent=new Intent();
							msgIntent.setAction("group");
							msgIntent.putExtra("type", "group_join");
							msgIntent.putExtra("group", mGroup);
							GroupSearchAdapter.this.mContext.sendBroadcast(msgIntent);
							super.onSuccess(result);
						}
					});
				}
			});
			
		}  else {
			//未加入
			holder.group_state.getLeftText().setText("申请加入");
			// Every remaining case applies instead: joinGroup gets "1", and on success the status
			// becomes 1008, so the row redraws as 审核中.
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
			holder.group_state.setTrackSolid(true);
			holder.group_state.setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
			holder.group_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					GroupSearchAdapter.this.progressShow("申请加入中", false);
					groupService.joinGroup(mCommunityID, mGroup.getgID(), "1", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
						@Override
						public void onSuccess(Void result) {
							//刷新申请加入状态
							mGroup.setUserStatus(1008);
							TrackBackGroundButton tv = (TrackBackGroundButton)v;
							tv.getLeftText().setText("审核中");
							tv.getLeftText().setTextColor(GroupSearchAdapter.this.mContext.getResources().getColor(R.color.color_999999));
							tv.setTrackSolid(false);
							tv.setBackgroundColor(GroupSearchAdapter.this.mContext.getResources().getColor(android.R.color.transparent));
							tv.setOnClickListener(null);
							super.onSuccess(result);
						}
					});
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so the findViewById lookups run once per inflated row.
	 */
	class ViewHolder {
		ImageView group_icon;
		TextView group_name;
		TextView group_desc;
		TextView group_master_member;
		ImageView group_sign;
		TextView group_create_time;
		TrackBackGroundButton group_state;
	}
	
	/**
	 * 错误提示
	 * 
	 * @param msg
	 */
	protected void showErrorToast(String msg) {
		// A null message is ignored; any other is shown as a short toast with the error icon.
		if (msg != null)
			DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
	}
}
