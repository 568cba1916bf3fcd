/*
 * Shows a ranked list of community members, each row with name, level, position, fan and follow
 * counts, avatar, a top-three badge and a follow toggle. The constructor reads the access token,
 * the current user's ID and the community ID from the cache once. These values are reused for
 * avatar URLs, for hiding the toggle on the user's own row and for follow requests. getView binds
 * a row from the MRankingPerson at that position and attaches an MOnClickListener to the toggle.
 * That listener calls FriendShipService and, on success, writes the new follow state back into the
 * same MRankingPerson, so later redraws of the row match the button.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.common.widget.TrackBackGroundView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.provider.FriendShipService;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.tianan.R;

import java.util.List;

public class HotPersonAdapter extends MBaseAdapter {

	/**
	 * Backing data; the adapter keeps the caller's list reference, so getCount and getItem follow
	 * any changes the caller makes before notifying.
	 */
	private List<MRankingPerson> list;
	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	/**
	 * Created once per adapter and used by every row's follow listener.
	 */
	private FriendShipService friendShipService;

	public HotPersonAdapter(Context context, List<MRankingPerson> list) {
		super(context);
		this.list = list;
		// Cached values are read only here, so a token or user change after construction is not
		// seen by this adapter.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		friendShipService = new FriendShipService(mContext);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MRankingPerson rankPerson = list.get(position);
		ViewHolder holder = null;
		// Rows are inflated only when there is no view to recycle; the ViewHolder kept in the tag
		// saves repeated findViewById calls on reused rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_hotperson,
					null);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.user_position = (TextView) convertView
					.findViewById(R.id.user_position);
			holder.user_level = (TrackBackGroundView) convertView
					.findViewById(R.id.user_level);
			holder.friend_user = (TextView) convertView
					.findViewById(R.id.friend_user);
			holder.follow_user = (TextView) convertView
					.findViewById(R.id.follow_user);
			holder.adapter_user_icon = (ImageView) convertView
					.findViewById(R.id.user_icon);
			holder.attent_state = (TrackBackGroundButton) convertView
					.findViewById(R.id.attent_state);
			holder.top_number = (ImageView) convertView
					.findViewById(R.id.top_number);
			convertView.setTag(holder);
		}
		// 给控件重新赋值
		holder = (ViewHolder) convertView.getTag();
		holder.user_name.setText(rankPerson.getpName());
		holder.user_level.setText(rankPerson.getLevel());
		holder.user_position.setText(rankPerson.getPos());
		holder.follow_user
				.setText(NumberParser.parseIntegerToString(rankPerson.getFans()));
		holder.friend_user.setText(NumberParser.parseIntegerToString(rankPerson
				.getFollows()));
		// 加载人头像
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		// The default avatar set just above stays when the person ID is empty; otherwise the image
		// loader replaces it. Setting the default first clears a recycled row's old picture.
		if (!StringUtil.isEmpty(rankPerson.getpID())) {
			imageLoader.displayImage(
					UrlUtil.getPersonAvatarUrl(mContext, mAccessToken,
							rankPerson.getpID(), "1"), holder.adapter_user_icon,
					defaultOptions);
		}
		// 设置前三排名图标显示
		if (position < 3) {
			holder.top_number.setVisibility(View.VISIBLE);
			// The badge drawable is looked up by name, so position 0 resolves head_ranking1,
			// position 1 head_ranking2 and position 2 head_ranking3.
			holder.top_number.setImageResource(mContext
					.getResources()
					.getIdentifier("head_ranking" + (position + 1), "drawable",
							mContext.getPackageName()));
		} else {
			// Resetting the badge here is needed because a recycled top-three row would otherwise
			// keep its badge; INVISIBLE keeps its layout space.
			holder.top_number.setVisibility(View.INVISIBLE);
		}

		// 判断是否是自己
		if (!mUserID.equals(rankPerson.getpID())) {
			// The toggle is shown only for other people. mUserID is dereferenced just above, so
			// the cached person ID must be present.
			holder.attent_state.setVisibility(View.VISIBLE);
			// 获取关注状态：0:未关注 1:已关注
			if (rankPerson.getFollowed() == null
					|| "0".equals(rankPerson.getFollowed())) {
				// A null or "0" follow flag is drawn as not followed: a solid track in the theme
				// colour with white text. Any other value takes the followed style below, while
				// the click handler tests for "1" alone.
				holder.attent_state.getLeftText().setText("关注");
				holder.attent_state.getLeftText().setTextColor(
						mContext.getResources().getColor(R.color.color_white));
				// 给控件重新赋值
				holder.attent_state.setTrackSolid(true);
				holder.attent_state.setTrackColor(ThemeEngine.getInstance()
						.getColor("portalThemeColor",
								R.color.topbar_blue));
			} else {
				// Followed style: a hollow track in grey with dark text, labelled to cancel the
				// follow.
				holder.attent_state.getLeftText().setText("取消关注");
				holder.attent_state.getLeftText().setTextColor(
						mContext.getResources().getColor(R.color.color_333333));
				// 给控件重新赋值
				holder.attent_state.setTrackSolid(false);
				holder.attent_state.setTrackColor(mContext.getResources()
						.getColor(R.color.color_666666));

			}
			// A new listener is set on each bind, so a recycled button acts on the person now
			// shown in the row.
			holder.attent_state.setOnClickListener(new MOnClickListener(
					rankPerson, holder.attent_state));
		} else {
			// Own row: the toggle is hidden but, being INVISIBLE, keeps its space.
			holder.attent_state.setVisibility(View.INVISIBLE);
		}
		// 注册点击事件，点击后跳转人员信息界面
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping anywhere in the row opens this person's profile, passing the ID in the
				// "personID" extra.
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", rankPerson.getpID());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views; one instance lives in the tag of each inflated row.
	 */
	private class ViewHolder {
		TextView user_name;
		TrackBackGroundView user_level;
		TextView user_position;
		TextView follow_user;
		TextView friend_user;
		ImageView adapter_user_icon;
		ImageView top_number;
		TrackBackGroundButton attent_state;
	}

	/**
	 * 关注按钮处理类
	 */
	private class MOnClickListener implements View.OnClickListener {
		/**
		 * The person whose follow flag this listener reads and updates. It is the same object held
		 * in the list, so the change is seen by getView.
		 */
		private MRankingPerson mUser;
		/**
		 * Button that is restyled when a request succeeds.
		 */
		private TrackBackGroundButton mAttentButton;

		public MOnClickListener(MRankingPerson mUser,
				TrackBackGroundButton mAttentButton) {
			this.mUser = mUser;
			this.mAttentButton = mAttentButton;
		}

		@Override
		public void onClick(View v) {
			// Only a flag of exactly "1" takes the unfollow path with a confirmation dialog. A
			// null flag, "0" or any other value sends a follow request at once.
			if (mUser.getFollowed() != null && "1".equals(mUser.getFollowed())) {
				// 取消关注；体验环境下只显示提示信息
				if (Configuration.ExpState.ExpStateNo != Configuration
						.getMISEXP(HotPersonAdapter.this.mContext)) {
					// Any experience state other than ExpStateNo blocks unfollowing with a hint
					// and returns before the dialog.
					DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
					return;
				}
				// The cancel button only dismisses. The confirm button dismisses first, then shows
				// the progress overlay before sending the request.
				DialogUtil.showAlert(mContext, "你确定要取消关注吗？", "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Each of the four callbacks below calls progressHide, so any new
								// outcome path must hide the overlay too.
								progressShow("取消关注中", false);
								friendShipService.cancelFollowedPerson(
										mAccessToken, mUser.getpID(),
										mCommunityID, new IDataCallback() {

											@Override
											public void onSuccess(Object data,
													boolean isManualCancelable) {
												progressHide();
												// The model is updated only on success, so a failed
												// request leaves both the data and the button as
												// they were.
												mUser.setFollowed("0");
												// 更新按钮状态
												mAttentButton.getLeftText()
														.setText("关注");
												mAttentButton
														.getLeftText()
														.setTextColor(
																mContext.getResources()
																		.getColor(
																				R.color.color_white));
												mAttentButton
														.setTrackSolid(true);
												mAttentButton
														.setTrackColor(ThemeEngine
																.getInstance()
																.getColor(
																		"portalThemeColor",
																		R.color.topbar_blue));
											}

											@Override
											public void onRequestError(
													Object data,
													boolean isManualCancelable) {
												progressHide();
												// Server errors are shown only when
												// isManualCancelable is true, and only then is data
												// cast to MError. Otherwise the failure only hides
												// the progress overlay.
												if (isManualCancelable) {

													MError mError = (MError) data;
													DJToastUtil.showImageToast(mContext,
															mError.getErrorMessage(),
															R.drawable.prompt_error,
															0);
												}
											}

											@Override
											public void onNoNetwork(
													String message,
													boolean isManualCancelable) {
												progressHide();
												// Network and local errors always show the given
												// message, whatever isManualCancelable is.
												DJToastUtil.showImageToast(mContext,
														message,
														R.drawable.prompt_error,
														0);
											}

											@Override
											public void onLocaleError(
													String message,
													boolean isManualCancelable) {
												progressHide();
												DJToastUtil.showImageToast(mContext,
														message,
														R.drawable.prompt_error,
														0);
											}
										});

							}
						}, false);

			} else {
				// 关注
				progressShow("关注中", false);
				// Follow request; on success the flag becomes "1" and the button takes the same
				// followed style that getView uses.
				friendShipService.followedPerson(mAccessToken, mUser.getpID(),
						mCommunityID, new IDataCallback() {

							@Override
							public void onSuccess(Object data,
									boolean isManualCancelable) {
								progressHide();
								mUser.setFollowed("1");
								// 更新按钮状态
								mAttentButton.getLeftText().setText("取消关注");
								mAttentButton.getLeftText().setTextColor(
										mContext.getResources().getColor(
												R.color.color_333333));
								// 给控件重新赋值
								mAttentButton.setTrackSolid(false);
								mAttentButton.setTrackColor(mContext
										.getResources().getColor(
												R.color.color_666666));
							}

							@Override
							public void onRequestError(Object data,
									boolean isManualCancelable) {
								progressHide();
								if (isManualCancelable) {

									MError mError = (MError) data;
									DJToastUtil.showImageToast(mContext,
											mError.getErrorMessage(),
											R.drawable.prompt_error,
											0);
								}
							}

							@Override
							public void onNoNetwork(String message,
									boolean isManualCancelable) {
								progressHide();
								DJToastUtil.showImageToast(mContext, message,
										R.drawable.prompt_error,
										0);
							}

							@Override
							public void onLocaleError(String message,
									boolean isManualCancelable) {
								progressHide();
								DJToastUtil.showImageToast(mContext, message,
										R.drawable.prompt_error,
										0);
							}
						});
			}
		}
	}
}
