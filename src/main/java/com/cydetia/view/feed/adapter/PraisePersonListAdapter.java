/*
 * Lists the people who liked an item, each row with an avatar and a name, and opens a person's
 * profile when their row is tapped. Avatars are loaded through the inherited image loader using
 * the access token passed to the constructor.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * @ClassName: PraisePersonListAdapter 类描述：赞人员列表
 */
public class PraisePersonListAdapter extends MBaseAdapter {

	/**
	 * Held as given; getCount, getItem and getView index into this list directly.
	 */
	private List<MActionPerson> personList;
	private String mAccessToken;
	private String mCommunityID;

	public PraisePersonListAdapter(Context context, String access_token,
			String communityID, List<MActionPerson> personList) {
		super(context);
		this.personList = personList;
		this.mAccessToken = access_token;
		this.mCommunityID = communityID;
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final MActionPerson mUser = personList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// 取得view
			convertView = View.inflate(mContext,
					R.layout.adapter_person_list, null);
			holder.adapter_user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.adapter_user_icon = (ImageView) convertView
					.findViewById(R.id.user_icon);
			convertView.setTag(holder);
		}
		// 给控件重新赋值
		holder = (ViewHolder) convertView.getTag();
		// 加载人头像
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		// The default avatar set above stays when the person ID is empty; otherwise the loader
		// replaces it. Setting the default first clears a recycled row's old picture.
		if (!StringUtil.isEmpty(mUser.getPersonID())) {
			imageLoader.displayImage(
					UrlUtil.getPersonAvatarUrl(mContext, mAccessToken,
							mUser.getPersonID(), "1"), holder.adapter_user_icon,
					defaultOptions);
		}
		// 姓名
		holder.adapter_user_name.setText(StringUtil.filterNull(mUser
				.getPersonName()));
		// The listener captures this row's person and is replaced on every bind, so a recycled row
		// opens the right profile.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent personIntent = new Intent(PraisePersonListAdapter.this.mContext,
						PersonActivity.class);
				personIntent.putExtra("personID", mUser.getPersonID());
				PraisePersonListAdapter.this.mContext.startActivity(personIntent);
			}
		});
		return convertView;

	}

	/**
	 * Caches a row's child views and is stored in that row's tag.
	 */
	class ViewHolder {
		TextView adapter_user_name;
		ImageView adapter_user_icon;
	}

}
