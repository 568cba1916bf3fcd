package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.List;

/**
 * The "comments to me" tab of the notification center: one comment row per item, drawn by
 * NotificationSetupUtils (R.layout.adapter_notification, comment section).
 */
public class NotificationCommentAdapter extends MBaseAdapter {

	/**
	 * Held by reference; the screen refills it and calls notifyDataSetChanged.
	 */
	private List<MComment> commentList;

	public NotificationCommentAdapter(Context context, List<MComment> commentList) {
		super(context);
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationSetupUtils notificationFactory = new NotificationSetupUtils(mContext, imageLoader, defaultOptions);
		return notificationFactory.setupNotificationComment(convertView, commentList.get(position));
	}
}
