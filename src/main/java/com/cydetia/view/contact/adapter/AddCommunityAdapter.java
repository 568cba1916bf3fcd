/*
 * getView binds each row and chooses a join or review button based on whether the community's ID
 * is in the reviewing set. Tapping join logs an event, shows progress and calls the community
 * service with the cached person ID and the community ID. The failTag of the reply then picks one
 * of four outcomes: report success to the listener, switch to review, or show one of two error
 * toasts. The reviewing set lives in the adapter and outlasts row recycling, so it is the source
 * of truth for the review look.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.tianan.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Communities the user can join (R.layout.adapter_add_community): logo, name and a join button.
 * A successful join is reported to the OnAddCommunityListener; a join that needs the
 * administrator's approval turns the button into "审核中".
 */
public class AddCommunityAdapter extends MBaseAdapter {

	/** MCommunityInfo.failTag: joined. */
	public static final int JOIN_SUCCESS = 0;

	/** MCommunityInfo.failTag: the community is full. */
	public static final int JOIN_FULL = 1;

	/** MCommunityInfo.failTag: the join waits for approval. */
	public static final int JOIN_REVIEW = 2;

	/** MCommunityInfo.failTag: the join failed. */
	public static final int JOIN_FAILED = 3;

	/**
	 * Told when the user has joined a community from the list.
	 */
	public interface OnAddCommunityListener {

		/**
		 * The ID and name come from the community returned by the server, or from the listed one
		 * when none is returned. An empty returned ID is replaced by the listed one.
		 */
		void onAddSuccess(String communityID, String communityName, String shortChain);
	}

	/**
	 * Held by reference; the screen appends pages and calls notifyDataSetChanged.
	 */
	private List<MCommunity> communityList;

	/** Name of the screen the list is shown on, logged with each join. */
	private String from;

	/**
	 * May be null; a successful join then only hides the progress.
	 */
	private OnAddCommunityListener onAddCommunityListener;

	/** IDs of the communities whose join waits for approval, so recycled rows keep "审核中". */
	private Set<String> reviewing = new HashSet<String>();

	/**
	 * communityList must not be null, because getCount reads its size.
	 */
	public AddCommunityAdapter(Context context, List<MCommunity> communityList, String from,
			OnAddCommunityListener onAddCommunityListener) {
		super(context);
		this.communityList = communityList;
		this.from = from;
		this.onAddCommunityListener = onAddCommunityListener;
	}

	@Override
	public int getCount() {
		return communityList.size();
	}

	@Override
	public Object getItem(int position) {
		return communityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the ID, so IDs shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MCommunity community = communityList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_add_community, null);
			holder = new ViewHolder();
			holder.community_icon = (ImageView) convertView.findViewById(R.id.community_icon);
			holder.community_name = (TextView) convertView.findViewById(R.id.community_name);
			holder.community_state = (TrackBackGroundButton) convertView.findViewById(R.id.community_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The default logo is set first so that a recycled row does not keep the previous
		// community's logo. A community without an ID keeps the default.
		holder.community_icon.setImageResource(R.drawable.community_logo_def);
		if (!TextUtils.isEmpty(community.getcID())) {
			imageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(mContext, community.getcID(), "1"),
					holder.community_icon, defaultOptions);
		}
		holder.community_name.setText(community.getcName() == null ? "" : community.getcName());
		// A community with a null ID is never in the set, so it always gets the join button.
		if (community.getcID() != null && reviewing.contains(community.getcID())) {
			showReviewButton(holder.community_state);
		} else {
			showJoinButton(holder.community_state, community);
		}
		return convertView;
	}

	private void showJoinButton(final TrackBackGroundButton button, final MCommunity community) {
		// Every property is set here because a recycled button may come from a review row, which
		// is disabled, grey and has no listener.
		button.setEnabled(true);
		button.getLeftText().setText("加入");
		button.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
		button.setTrackSolid(true);
		// The theme colour is looked up by key, with topbar_blue as the fallback.
		button.setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				join(button, community);
			}
		});
	}

	private void showReviewButton(TrackBackGroundButton button) {
		button.getLeftText().setText("审核中");
		button.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
		button.setTrackSolid(false);
		button.setTrackColor(mContext.getResources().getColor(R.color.color_999999));
		// The listener is removed and the button disabled, so a join waiting for approval cannot
		// be started again.
		button.setOnClickListener(null);
		button.setEnabled(false);
	}

	private void join(final TrackBackGroundButton button, final MCommunity community) {
		MLogger.onEvent(mContext, "JoinCommunity", from);
		progressShow("加入中", false);
		ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(mContext), community.getcID(),
				new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {

					@Override
					public void onSuccess(MCommunityInfo result) {
						progressHide();
						// A null result or a null tag counts as JOIN_FAILED and ends in the
						// default toast. For example, a tag of 2 takes the review branch.
						int failTag = (result == null || result.getFailTag() == null) ? JOIN_FAILED : result.getFailTag();
						switch (failTag) {
						case JOIN_SUCCESS:
							MCommunity joined = result.getCommunity() != null ? result.getCommunity() : community;
							String communityID = !TextUtils.isEmpty(joined.getcID()) ? joined.getcID() : community.getcID();
							if (onAddCommunityListener != null) {
								onAddCommunityListener.onAddSuccess(communityID, joined.getcName(), joined.getShortChain());
							}
							break;
						case JOIN_REVIEW:
							if (community.getcID() != null) {
								// The ID is recorded before the button changes, so later getView
								// calls on this row keep showing "审核中".
								reviewing.add(community.getcID());
							}
							showReviewButton(button);
							DialogUtil.showAlert(mContext, "加入审核中", "加入该社区需要管理员审核", null, null, "确定", null, true);
							break;
						case JOIN_FULL:
							DJToastUtil.showErrorToast(mContext, "该社区人数已满，暂不能加入");
							break;
						// JOIN_FAILED and any unknown tag both end here.
						default:
							DJToastUtil.showErrorToast(mContext, "加入社区失败，请稍后再试");
							break;
						}
					}
				});
	}

	/**
	 * Cached in the row's tag, so findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		ImageView community_icon;
		TextView community_name;
		TrackBackGroundButton community_state;
	}
}
