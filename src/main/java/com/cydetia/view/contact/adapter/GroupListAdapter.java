/*
 * Turns a list of MGroup objects into rows showing an avatar, a name and a description, reusing
 * recycled rows through a ViewHolder stored as the row's tag. The access token and community ID
 * given at construction are used only to build each group's avatar URL for the inherited image
 * loader.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.tianan.R;

import java.util.List;

public class GroupListAdapter extends MBaseAdapter {

	private List<MGroup> mGroups;

	private String mAccessToken;

	private String mCommunityID;

	public GroupListAdapter(Context tContext, String tAccessToken, String tCommunityID, List<MGroup> tGroups) {
		super(tContext);
		mGroups = tGroups;
		mAccessToken = tAccessToken;
		mCommunityID = tCommunityID;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MGroup mGroup = mGroups.get(position);
		// Views are looked up only when a row is first inflated; a recycled convertView already
		// carries its holder in the tag.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_list_group, null);
			holder.adapter_group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
			holder.adapter_group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.adapter_group_desc = (TextView) convertView.findViewById(R.id.group_desc);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// The default icon is set before any load starts, so a recycled row never keeps the
		// previous group's avatar, and the default stays when the group ID is empty.
		holder.adapter_group_icon.setImageResource(R.drawable.group_head_def_small);
		if (!StringUtil.isEmpty(mGroup.getgID())) {
			imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, mAccessToken, mCommunityID, mGroup.getgID(), "1"), holder.adapter_group_icon, defaultOptions);
		}

		// Both texts are set on every call, so a recycled row always shows this group's values.
		holder.adapter_group_name.setText(StringUtil.filterNull(mGroup.getgName()));
		holder.adapter_group_desc.setText(StringUtil.filterNull(mGroup.getDesc()));
		return convertView;
	}

	class ViewHolder {
		ImageView adapter_group_icon;
		TextView adapter_group_name;
		TextView adapter_group_desc;
	}

}
