/*
 * Binds a list of key/value pairs to rows that show an avatar and a name; each pair's key serves
 * as the person ID and its value as the displayed name. getCount, getItem and getView all read the
 * same list held by the adapter, and each tap on a row opens PersonActivity for that row's key.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * 产生个人信息的简单Person列表
 */
public class PersonListAdapter extends MBaseAdapter {

	private String mAccessToken;
	private String mCommunityID;
	private List<KeyValue<String, String>> personList;

	/**
	 * The list is kept by reference rather than copied, so it must not be null because getCount
	 * calls size() on it directly.
	 */
	public PersonListAdapter(Context context, String accessToken, String communityID,
			List<KeyValue<String, String>> personList) {

		super(context);

		this.personList = personList;
		this.mAccessToken = accessToken;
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

		// The ID is just the position, so it does not stay with an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below captures this row's own entry.
		final KeyValue<String, String> mUser = personList.get(position);

		ViewHolder holder = null;
		// A view is inflated only when there is none to recycle; the holder stored in the tag
		// spares later binds from calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_person_list,null);
			holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The default head is set first because a recycled row may still show the previous
		// person's avatar; with an empty key it stays as the final image.
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(mUser.key)) {
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mAccessToken, mUser.key, "1"),
					holder.adapter_user_icon, defaultOptions);
		}

		holder.adapter_user_name.setText(StringUtil.filterNull(mUser.value));
		// The listener is replaced on every bind so a recycled row opens the person it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent personIntent = new Intent(mContext, PersonActivity.class);
				personIntent.putExtra("personID", mUser.key);
				mContext.startActivity(personIntent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView adapter_user_name;
		ImageView adapter_user_icon;

	}

}
