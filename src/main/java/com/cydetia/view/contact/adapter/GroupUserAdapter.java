/*
 * Binds group members (MGroupPerson) to adapter_group_user rows showing avatar, name, an owner or
 * admin badge and a follow toggle, and opens PersonActivity when a row is tapped. getView reuses
 * the ViewHolder in each recycled row's tag and hides the toggle on the viewer's own row. Each
 * visible toggle gets an MOnClickListener bound to that member and button. It calls
 * FriendShipService to follow or unfollow, and on success flips the member's followed flag in the
 * list and restyles the button, so the next bind agrees. Unfollowing asks for confirmation first
 * and is refused unless the experience state is ExpStateNo.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.provider.FriendShipService;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * 群组用户适配器
 */
public class GroupUserAdapter extends MBaseAdapter {
	/**
	 * Backing list, stored as passed in; positions index it directly, so it must be non-null.
	 */
	private List<MGroupPerson> mUsers;
	private String mCommunityID;
	/**
	 * The viewer's own ID, compared with each member's pID to hide the follow toggle on their own
	 * row.
	 */
	private String mUserID;
	/**
	 * Sent both in avatar URLs and in every follow or unfollow request.
	 */
	private String mAccessToken;
	private FriendShipService friendShipService;
	public GroupUserAdapter(Context context,String accessToken,
			String userID,String communityID, List<MGroupPerson> users) {
		super(context);
		this.mAccessToken = accessToken;
		this.mUserID = userID;
		this.mCommunityID = communityID;
		this.mUsers = users;		
		// One instance serves the listeners of all rows.
		friendShipService = new FriendShipService(mContext);
		}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MGroupPerson mUser = mUsers.get(position);
		// Views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			ViewHolder holder  = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.adapter_group_user, null);
			holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.adapter_user_position = (TextView) convertView.findViewById(R.id.user_position);
			holder.adapter_group_master_state = (TextView) convertView.findViewById(R.id.group_master_state);
			holder.adapter_attent_state = (TrackBackGroundButton) convertView.findViewById(R.id.attent_state);
			holder.adapter_user_icon = (ImageView)convertView.findViewById(R.id.user_icon);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Reset to the default avatar so a recycled row never shows the previous member's picture,
		// including when pID is empty and nothing is loaded.
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);

		if (!StringUtil.isEmpty(mUser.getpID())) {
			String imageUrl = UrlUtil.getPersonAvatarUrl(mContext, mAccessToken, mUser.getpID(),"1");
			imageLoader.displayImage(imageUrl, holder.adapter_user_icon, defaultOptions);
		  }
		  holder.adapter_user_name.setText(StringUtil.filterNull(mUser.getpName()));
		  // When mUserID is null the comparison is skipped, so every row shows the toggle.
		  if(mUserID!=null&&mUserID.equals(mUser.getpID())){
			  holder.adapter_attent_state.setVisibility(View.GONE);
		  }else{
			  holder.adapter_attent_state.setVisibility(View.VISIBLE);
		  // followed equal to 1 draws the unfollow style; null or any other value draws the follow
		  // style in the theme colour, with topbar_blue as fallback.
		  if(mUser.getFollowed()!=null&&mUser.getFollowed()==1){
			  holder.adapter_attent_state.getLeftText().setText("取消关注");
			  holder.adapter_attent_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_333333));
			  holder.adapter_attent_state.setTrackSolid(false);
			  holder.adapter_attent_state.setTrackColor(mContext.getResources().getColor(R.color.color_666666));
		  }else{
			  holder.adapter_attent_state.getLeftText().setText("关注");
			  holder.adapter_attent_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
			  holder.adapter_attent_state.setTrackSolid(true);
			  holder.adapter_attent_state.setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		  }
		  // A new listener on each bind captures this member and button, replacing the one a
		  // recycled row carried.
		  holder.adapter_attent_state.setOnClickListener(new MOnClickListener(mUser,holder.adapter_attent_state));
		   }
		
		  //显示群主状态
		  if(StringUtil.isEmpty(mUser.getIsAdmin())||!"1005".equals(mUser.getIsAdmin())){
		  	if(!StringUtil.isEmpty(mUser.getGroupRoles())){
		  		if(mUser.getGroupRoles().contains("1001")||mUser.getGroupRoles().contains("1002")||mUser.getGroupRoles().contains("1003")||mUser.getGroupRoles().contains("1004")){
		  	    	holder.adapter_group_master_state.setVisibility(View.VISIBLE);
		  	    	holder.adapter_group_master_state.setBackgroundResource(R.drawable.bg_groupmanager);
		  	    	holder.adapter_group_master_state.setText("管理员");
		  		}else{
		  			holder.adapter_group_master_state.setVisibility(View.GONE);
		  		}
		  	}else{
		  		holder.adapter_group_master_state.setVisibility(View.GONE);
		  	}
		  }else{
		  	holder.adapter_group_master_state.setVisibility(View.VISIBLE);
		  	holder.adapter_group_master_state.setText("群主");
		  	holder.adapter_group_master_state.setBackgroundResource(R.drawable.bg_groupowner);
		  }
		  // Tapping the row opens PersonActivity with the member's pID under "personID"; the
		  // listener is replaced on each bind so it always refers to the current member.
		  convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转个人页面
				 Intent  personIntent = new Intent(mContext,PersonActivity.class);
				 personIntent.putExtra("personID", mUser.getpID());
				 mContext.startActivity(personIntent);
				
			}
	      });
		  
		return convertView;
	}
	
	/**
	 * Caches a row's child views so they are looked up once per inflated row.
	 */
	class ViewHolder {
		 TextView adapter_user_name;
	     TextView adapter_user_position;
		 TextView adapter_group_master_state;
		 TrackBackGroundButton adapter_attent_state;
		 ImageView adapter_user_icon;
	}
	
 /**
  * Keeps the member and button given at bind time; the request callbacks write the followed flag
  * to that member and restyle that same button.
  */
 private class MOnClickListener  implements View.OnClickListener{
		
		private MGroupPerson mUser;
		private TrackBackGroundButton mAttentButton;
		public MOnClickListener(MGroupPerson person,
				TrackBackGroundButton follow_bt) {
			this.mUser = person;
			this.mAttentButton = follow_bt;
		}
		@Override
		public void onClick(View v) {	
			 // A followed member takes the unfollow path; any other value, null included, is
			 // followed at once without confirmation.
			 if(mUser.getFollowed()!=null&&mUser.getFollowed()==1){
				 // Unfollowing is allowed only when the experience state is ExpStateNo; otherwise
				 // a hint toast is shown and no request is sent.
				 if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
					  DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
					  }else{
					   // The cancel button only dismisses; the confirm button dismisses, shows
					   // progress and sends the unfollow request.
					   DialogUtil.showAlert(mContext, "你确定要取消关注吗？", "取消", new DialogInterface.OnClickListener() {
						               public void onClick(DialogInterface dialog, int which) {
						                   dialog.dismiss();
						                   return;
						               }
						           }, "确定", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int which) {
						            	   dialog.dismiss();
						            	   progressShow("取消关注中", false);
						            	   friendShipService.cancelFollowedPerson(mAccessToken, mUser.getpID(), mCommunityID, new IDataCallback() {
												// Each of the four callbacks hides the progress
												// first, so the indicator shown before the request
												// is cleared on every outcome.
												@Override
												public void onRequestError(Object obj, boolean flag) {
													progressHide();
													// Only when flag is true is obj cast to MError and
													// its message shown; with false the failure gives no
													// toast.
													if (flag) {
														MError mError =  (MError)obj;
														DJToastUtil.showImageToast(mContext, mError.getErrorMessage(), R.drawable.prompt_error, Toast.LENGTH_SHORT);
													}
												}
												@Override
												public void onSuccess(Object obj, boolean flag) {
													progressHide();
													// Setting 0 makes the next bind of this member draw
													// the follow style, matching the button restyled
													// here.
													mUser.setFollowed(0);
													mAttentButton.getLeftText().setText("关注");
													mAttentButton.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
													mAttentButton.setTrackSolid(true);
													mAttentButton.setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
												}
												@Override
												public void onNoNetwork(String msg, boolean flag) {
												   progressHide();
												   DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
												}
												@Override
												public void onLocaleError(String msg, boolean flag) {
												    progressHide();
												    DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
												}
											});
						                   return;
						               }
						           }, false);
					  }
			 }else{
				   // Following needs no confirmation and is not limited by the experience state,
				   // unlike unfollowing.
				   progressShow("关注中", false);
				   friendShipService.followedPerson(mAccessToken, mUser.getpID(), mCommunityID, new IDataCallback() {
					@Override
					public void onRequestError(Object obj, boolean flag) {
						progressHide();
						// As in the unfollow path, the error message is shown only when flag is
						// true.
						if (flag) {
							MError mError =  (MError)obj;
							DJToastUtil.showImageToast(mContext, mError.getErrorMessage(), R.drawable.prompt_error, Toast.LENGTH_SHORT);
						}
					}
					@Override
					public void onSuccess(Object obj, boolean flag) {
						progressHide();
						// Setting 1 makes the next bind draw the unfollow style, matching the
						// restyled button.
						mUser.setFollowed(1);
						mAttentButton.getLeftText().setText("取消关注");
						mAttentButton.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_333333));
						mAttentButton.setTrackSolid(false);
						mAttentButton.setTrackColor(mContext.getResources().getColor(R.color.color_666666));
					}
					@Override
					public void onNoNetwork(String msg, boolean flag) {
					   progressHide();
					    DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
					}
					@Override
					public void onLocaleError(String msg, boolean flag) {
						progressHide();
						DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
					}
				});
			 }
			
		}  
	}

}
