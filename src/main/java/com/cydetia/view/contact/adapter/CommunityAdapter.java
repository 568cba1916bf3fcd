/*
 * getView binds each entry's logo, name, unread count, current-community mark and click behaviour,
 * all of which depend on isEdit. In edit mode a tap on "退出" goes through confirmQuit to a dialog,
 * and only its "确定" button calls quit. The quit reply removes the entry from the shared list and,
 * if needed, rewrites the cached current community in DJCacheUtil, which getView reads again on
 * the next bind. The screen holds the same list and the edit flag, so it must call
 * notifyDataSetChanged after setEdit.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.contact.listener.OnAdapterItemClickListener;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * The user's communities (R.layout.adapter_community): logo, name, unread count and a mark on the
 * current community. Out of edit mode a tap reports the community to the item listener; in edit
 * mode each row offers "退出" instead. Quitting the current community makes the first remaining
 * one current (the screen notices the change when edit mode ends).
 */
public class CommunityAdapter extends MBaseAdapter {

	/**
	 * Each entry: the community and its unread count. Held by reference.
	 */
	private List<KeyValue<MCommunity, Integer>> communityMsgList;

	/**
	 * Edit mode shows the quit button, hides the unread count and the current mark, and turns off
	 * row taps.
	 */
	private boolean isEdit = false;

	private OnAdapterItemClickListener<MCommunity> onItemClickListener;

	/**
	 * The list must not be null, because getCount reads its size.
	 */
	public CommunityAdapter(Context context, List<KeyValue<MCommunity, Integer>> communityMsgList) {
		super(context);
		this.communityMsgList = communityMsgList;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Switches edit mode; the caller redraws with notifyDataSetChanged.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setOnItemClickListener(OnAdapterItemClickListener<MCommunity> onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return communityMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return communityMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final KeyValue<MCommunity, Integer> entry = communityMsgList.get(position);
		// The key may be null; that row then shows the default logo, an empty name and no mark,
		// and it cannot be quit.
		final MCommunity community = entry.key;
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_community, null);
			holder = new ViewHolder();
			holder.community_icon = (ImageView) convertView.findViewById(R.id.community_icon);
			holder.community_name = (TextView) convertView.findViewById(R.id.community_name);
			holder.community_message_number = (TextView) convertView.findViewById(R.id.community_message_number);
			holder.select_state = (ImageView) convertView.findViewById(R.id.select_state);
			holder.quit = (TextView) convertView.findViewById(R.id.quit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String communityID = community == null ? null : community.getcID();
		holder.community_icon.setImageResource(R.drawable.community_logo_def);
		if (!TextUtils.isEmpty(communityID)) {
			imageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(mContext, communityID, "1"), holder.community_icon,
					defaultOptions);
		}
		holder.community_name.setText(community == null || community.getcName() == null ? "" : community.getcName());

		// Counts above 99 show "99+".
		int unread = entry.value == null ? 0 : entry.value;
		// A null count is read as 0. For example, 150 unread shows "99+", and 0 hides the badge.
		if (unread > 0 && !isEdit) {
			holder.community_message_number.setVisibility(View.VISIBLE);
			holder.community_message_number.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			holder.community_message_number.setVisibility(View.GONE);
		}

		// The current ID is read from the cache on every bind, so a change made in quit shows
		// after notifyDataSetChanged.
		boolean current = communityID != null && communityID.equals(DJCacheUtil.readCommunityID());
		holder.select_state.setVisibility(current && !isEdit ? View.VISIBLE : View.GONE);

		if (isEdit) {
			holder.quit.setVisibility(View.VISIBLE);
			holder.quit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmQuit(entry);
				}
			});
			convertView.setOnClickListener(null);
			// setOnClickListener makes a view clickable even when given null, so
			// setClickable(false) must follow it to keep the row from reacting to taps.
			convertView.setClickable(false);
		} else {
			holder.quit.setVisibility(View.GONE);
			// The listener is cleared because a recycled row may still carry one from edit mode.
			holder.quit.setOnClickListener(null);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onAdapterItemClick(community);
					}
				}
			});
		}
		return convertView;
	}

	private void confirmQuit(final KeyValue<MCommunity, Integer> entry) {
		final MCommunity community = entry.key;
		// Entries without a community ID are ignored, and no dialog opens for them.
		if (community == null || TextUtils.isEmpty(community.getcID())) {
			return;
		}
		String name = community.getcName() == null ? "" : community.getcName();
		DialogUtil.showAlert(mContext, "确定退出" + name + "吗？", "取消", null, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the request starts.
						dialog.dismiss();
						quit(entry);
					}
				}, true);
	}

	private void quit(final KeyValue<MCommunity, Integer> entry) {
		final MCommunity community = entry.key;
		progressShow("退出中", false);
		// Unlike joining, the quit request passes only the community ID.
		ServiceFactory.getCommunityService(mContext).quitCommunity(community.getcID(),
				new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {

					@Override
					public void onSuccess(MReturnObject result) {
						progressHide();
						// A null result is treated as success. Only an explicit failure shows the
						// server's message, or "退出社区失败" when the message is empty.
						if (result != null && !result.isSuccess()) {
							DJToastUtil.showErrorToast(mContext,
									TextUtils.isEmpty(result.getMessage()) ? "退出社区失败" : result.getMessage());
							return;
						}
						// List.remove(Object) takes the entry out of the list the screen shares.
						communityMsgList.remove(entry);
						// Leaving the current community makes the first remaining one current.
						if (community.getcID().equals(DJCacheUtil.readCommunityID())) {
							// For example, with [A (current), B, C], quitting A leaves [B, C], and
							// B's ID, name and short chain are cached. If the list is now empty,
							// the cache is left as it is.
							MCommunity next = communityMsgList.isEmpty() ? null : communityMsgList.get(0).key;
							if (next != null) {
								DJCacheUtil.keepCommunityID(next.getcID());
								DJCacheUtil.keep("communityName", next.getcName());
								DJCacheUtil.keep("communityShortChain", next.getShortChain());
							}
						}
						// Redraws the rows, so the removed entry disappears and the mark moves to
						// the new current community.
						notifyDataSetChanged();
					}
				});
	}

	/**
	 * Cached in the row's tag, so the five views are looked up only once per inflated row.
	 */
	private static class ViewHolder {
		ImageView community_icon;
		TextView community_name;
		TextView community_message_number;
		ImageView select_state;
		TextView quit;
	}
}
