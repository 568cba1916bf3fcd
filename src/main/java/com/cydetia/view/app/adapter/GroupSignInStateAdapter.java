/*
 * Binds each MSignGroup of a shared list to one row. Inflated rows are reused through a ViewHolder
 * kept in the view's tag. For each row, getView resets the avatar, loads the group's avatar only
 * when the group has an id, and fills the name and count with null-safe fallbacks. It also
 * attaches a click listener that hands the whole MSignGroup to PersonSignInListActivity as an
 * extra.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.ui.PersonSignInListActivity;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * Today's sign-in state of the groups the user manages (R.layout.adapter_group_signin): avatar,
 * name and "signed / members". A tap opens the people of the group.
 */
public class GroupSignInStateAdapter extends MBaseAdapter {

	/**
	 * The token and the community id (next field) go into each avatar URL built in getView.
	 */
	private String mAccessToken;

	private String mCommunityID;

	/**
	 * Held by reference; the screen refills it and calls notifyDataSetChanged.
	 */
	private List<MSignGroup> list;

	public GroupSignInStateAdapter(Context context, String accessToken, String communityID, List<MSignGroup> list) {
		super(context);
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
		this.list = list;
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
		final MSignGroup signGroup = list.get(position);
		ViewHolder holder;
		// Only a fresh row is inflated and has its three views looked up; a recycled row brings
		// its holder in the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_group_signin, null);
			holder = new ViewHolder();
			holder.group_head = (ImageView) convertView.findViewById(R.id.group_head);
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.group_num = (TextView) convertView.findViewById(R.id.group_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset before loading, because a recycled row still shows the previous group's avatar.
		// Without the reset, a group with no id would keep the wrong avatar.
		holder.group_head.setImageResource(R.drawable.group_head_def_small);
		if (!TextUtils.isEmpty(signGroup.getgID())) {
			imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, mAccessToken, mCommunityID, signGroup.getgID(), "1"),
					holder.group_head, defaultOptions);
		}
		holder.group_name.setText(signGroup.getgName() == null ? "" : signGroup.getgName());
		// e.g. 3 of 10 members signed gives "已签到 3/10".
		int signNum = signGroup.getSignNum() == null ? 0 : signGroup.getSignNum();
		// A null count shows as 0; e.g. 3 signed with a null member count gives "已签到 3/0".
		int personNum = signGroup.getPersonNum() == null ? 0 : signGroup.getPersonNum();
		holder.group_num.setText("已签到 " + signNum + "/" + personNum);

		// A new listener replaces the one left on a recycled row, so a tap opens the group now
		// bound to the row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonSignInListActivity.class);
				intent.putExtra("signGroup", signGroup);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView group_head;
		TextView group_name;
		TextView group_num;
	}
}
