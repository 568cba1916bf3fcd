/*
 * Shows group messages as rows of content and time, reusing recycled rows through a ViewHolder
 * stored as the row's tag. It extends BaseAdapter directly, so it keeps its own context for
 * inflating rows.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.tianan.R;

import java.util.Date;
import java.util.List;

/**
 * 
 * 标题：群消息
 */
public class GroupMessageAdapter extends BaseAdapter {
	/**
	 * Held by reference; positions index straight into it.
	 */
	private List<MGroupMessage> mGroupMessages;
	private Context mContext;
	private String mAccessToken;
	private String mCommunityID;

	public GroupMessageAdapter(Context tContext, String tAccessToken, String tCommunityID, List<MGroupMessage> tGroupMessages) {
		mContext = tContext;
		mGroupMessages = tGroupMessages;
		mAccessToken = tAccessToken;
		mCommunityID = tCommunityID;
	}

	@Override
	public int getCount() {
		return mGroupMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupMessages.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MGroupMessage mGroupMessage = mGroupMessages.get(position);
		// The holder is created and tagged only on first inflation; later calls read it back from
		// the tag.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_group_message, null);
			holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
			holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.message_content.setText(StringUtil.filterNull(mGroupMessage.getContent()));
		// The time is formatted by DateUtil against the current date at bind time. An empty time
		// clears the field, so a recycled row never shows an earlier message's time.
		if (!StringUtil.isEmpty(mGroupMessage.getTime())) {
			holder.message_time.setText(DateUtil.getDateFot(new Date(), mGroupMessage.getTime()));
		} else {
			holder.message_time.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView message_content;
		TextView message_time;
	}
}
