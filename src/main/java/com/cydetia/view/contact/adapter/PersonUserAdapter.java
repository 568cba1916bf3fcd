/*
 * Shows person cards as rows with avatar, name, position and a follow toggle button, and opens
 * PersonActivity with the person's ID and name when a row is tapped. Tapping the toggle runs
 * MOnClickListener, which asks FriendShipService to follow or unfollow and, on success, writes the
 * new state back into the shared MPersonCard and restyles the button. getView reads that same
 * followed flag, so later rebinds match what the listener set. Unfollowing needs a confirmation
 * dialog and is refused outside the ExpStateNo experience state; following has neither step.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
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
 * 人员列表，带关注/取消关注按钮
 */
public class PersonUserAdapter extends MBaseAdapter {

	private List<MPersonCard> mUsers;
	private String mAccessToken;
	private String mCommunityID;
	private String mUserID;
	private FriendShipService friendShipService;

	/**
	 * super(context) must run first because the service is built from mContext. userID must be
	 * non-null, since getView calls equals on it for every row.
	 */
	public PersonUserAdapter(Context context, String accessToken, String userID, String communityID, List<MPersonCard> users) {

		super(context);

		this.mUsers = users;
		this.friendShipService = new FriendShipService(mContext);
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
		this.mUserID = userID;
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
		// Final so the row click listener captures this card.
		final MPersonCard mUser = mUsers.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_user, null);
			holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.adapter_user_position = (TextView) convertView.findViewById(R.id.user_position);
			holder.adapter_attent_state = (TrackBackGroundButton) convertView.findViewById(R.id.attent_state);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset before loading so a recycled row never keeps another person's avatar.
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(mUser.getpID())) {
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mAccessToken, mUser.getpID(), "1"),
					holder.adapter_user_icon, defaultOptions);
		}

		holder.adapter_user_name.setText(StringUtil.filterNull(mUser.getpName()));
		holder.adapter_user_position.setText(StringUtil.filterNull(mUser.getPos()));

		// 自己不显示关注按钮
		if (mUserID.equals(mUser.getpID())) {
			// INVISIBLE keeps the button's layout space, so this row lines up with rows that show
			// the button.
			holder.adapter_attent_state.setVisibility(View.INVISIBLE);
		}else{
			// Set explicitly because a recycled view may have been hidden for the current user's
			// row.
			holder.adapter_attent_state.setVisibility(View.VISIBLE);
			// Followed is a boxed Integer; only exactly 1 counts as followed, so null or 0 gives
			// the solid, theme-coloured "关注" style.
			if (mUser.getFollowed() != null && 1 == mUser.getFollowed()) {
				holder.adapter_attent_state.getLeftText().setText("取消关注");
				holder.adapter_attent_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_333333));
				holder.adapter_attent_state.setTrackSolid(false);
				holder.adapter_attent_state.setTrackColor(mContext.getResources().getColor(R.color.color_666666));
			} else {
				holder.adapter_attent_state.getLeftText().setText("关注");
				holder.adapter_attent_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
				holder.adapter_attent_state.setTrackSolid(true);
				// Uses the theme's portal colour, falling back to topbar_blue.
				holder.adapter_attent_state.setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
			}
			// A fresh listener ties this button to this card on every bind.
			holder.adapter_attent_state.setOnClickListener(new MOnClickListener(mUser, holder.adapter_attent_state));
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent personIntent = new Intent(mContext, PersonActivity.class);
				personIntent.putExtra("personID", mUser.getpID());
				personIntent.putExtra("pName", mUser.getpName());
				mContext.startActivity(personIntent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView adapter_user_name;
		TextView adapter_user_position;
		TrackBackGroundButton adapter_attent_state;
		ImageView adapter_user_icon;

	}

	/**
	 * Holds the card and the button so the callbacks can update both once a request succeeds,
	 * without refreshing the whole list.
	 */
	private class MOnClickListener implements View.OnClickListener {
		private MPersonCard mUser;
		private TrackBackGroundButton mAttentButton;

		public MOnClickListener(MPersonCard user, TrackBackGroundButton attentButton) {
			mUser = user;
			mAttentButton = attentButton;
		}

		@Override
		public void onClick(View v) {

			// The branch depends on the card's flag at click time, which earlier successful clicks
			// may have changed.
			if (mUser.getFollowed() != null && mUser.getFollowed() == 1) {
				// Outside ExpStateNo no request is sent; only a hint toast appears.
				if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
					// "取消" only closes the dialog; "确定" closes it and then sends the unfollow
					// request.
					DialogUtil.showAlert(mContext, "你确定要取消关注吗？", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

							// Each of the four callbacks calls progressHide, so the progress
							// dialog closes whatever the outcome.
							progressShow("取消关注中", false);
							friendShipService.cancelFollowedPerson(mAccessToken, mUser.getpID(), mCommunityID, new IDataCallback() {

								@Override
								public void onSuccess(Object obj, boolean paramBoolean) {

									progressHide();

									// Setting 0 makes the next click take the follow branch and
									// later rebinds show the "关注" style; these styles must stay in
									// step with getView.
									mUser.setFollowed(0);
									mAttentButton.getLeftText().setText("关注");
									mAttentButton.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
									mAttentButton.setTrackSolid(true);
									mAttentButton.setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
								}

								@Override
								public void onRequestError(Object obj, boolean paramBoolean) {

									progressHide();
									// The object is cast to MError and its message shown only when
									// the flag is true; otherwise the progress dialog just closes
									// with no toast.
									if (paramBoolean) {
										MError mError = (MError) obj;
										DJToastUtil.showImageToast(mContext, mError.getErrorMessage(), R.drawable.prompt_error, 0);

									}
								}

								@Override
								public void onNoNetwork(String msg, boolean paramBoolean) {

									progressHide();
									// Network and local errors show the message string passed in.
									DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, 0);
								}

								@Override
								public void onLocaleError(String msg, boolean paramBoolean) {

									progressHide();
									DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, 0);
								}

							});
						}
					}, false);
				} else {
					DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
				}
			} else {

				// Following sends the request at once, with no confirmation and no
				// experience-state check.
				progressShow("关注中", false);
				friendShipService.followedPerson(mAccessToken, mUser.getpID(), mCommunityID, new IDataCallback() {

					@Override
					public void onSuccess(Object obj, boolean paramBoolean) {

						progressHide();

						// Setting 1 makes the next click take the unfollow branch; the styling
						// repeats the followed branch in getView.
						mUser.setFollowed(1);
						mAttentButton.getLeftText().setText("取消关注");
						mAttentButton.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_333333));
						mAttentButton.setTrackSolid(false);
						mAttentButton.setTrackColor(mContext.getResources().getColor(R.color.color_666666));
					}

					@Override
					public void onRequestError(Object obj, boolean paramBoolean) {

						progressHide();
						// Same rule as for unfollow: a message is shown only when the flag says
						// obj is an MError.
						if (paramBoolean) {
							MError mError = (MError) obj;
							DJToastUtil.showImageToast(mContext, mError.getErrorMessage(), R.drawable.prompt_error, 0);

						}
					}

					@Override
					public void onNoNetwork(String msg, boolean paramBoolean) {

						progressHide();
						DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, 0);
					}

					@Override
					public void onLocaleError(String msg, boolean paramBoolean) {

						progressHide();
						DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, 0);
					}

				});
			}
		}
	}

}
