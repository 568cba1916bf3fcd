/*
 * Renders queued outgoing messages, one UploadBean per row, in a list view. The list is held by
 * reference, so the owning screen changes it and then calls notifyDataSetChanged to refresh. For
 * each row, getView reuses a recycled view through its ViewHolder tag and formats the stored time
 * against the current date. It then decodes the stored JSON as a feed or a comment depending on
 * messageType, and picks an icon and label from messageStatus. One Gson instance is created per
 * adapter and shared by all rows.
 */
package com.cydetia.view.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.other.model.UploadBean;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.tianan.R;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

/**
 * 发送状态Adapter
 * 
 */
public class UploadAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Assigned directly, not copied, so getCount and getItem always read the caller's current
	 * list.
	 */
	private List<UploadBean> mUploadBeanList;
	private Gson gson;

	public UploadAdapter(Context context, List<UploadBean> uploadBeanList) {
		this.mContext = context;
		this.mUploadBeanList = uploadBeanList;
		gson = new Gson();
	}

	@Override
	public int getCount() {
		return mUploadBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUploadBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when earlier items are removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The five child views are inflated and looked up only for a new row; a recycled row
		// brings its holder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_upload, null);
			holder.upload_message_type = (TextView) convertView
					.findViewById(R.id.upload_message_type);
			holder.upload_message_time = (TextView) convertView
					.findViewById(R.id.upload_message_time);
			holder.upload_content = (TextView) convertView
					.findViewById(R.id.upload_content);
			holder.upload_message_ll = (TextView) convertView
					.findViewById(R.id.upload_message_ll);
			holder.upload_message_image = (ImageView) convertView
					.findViewById(R.id.upload_message_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UploadBean uploadBean = mUploadBeanList.get(position);
		// messageTime holds epoch milliseconds as a string, and a non-numeric value makes
		// Long.parseLong throw NumberFormatException. The empty branch clears the text so a
		// recycled row does not keep an earlier row's time.
		if (!StringUtil.isEmpty(uploadBean.messageTime)) {
			holder.upload_message_time.setText(DateUtil.getDateFot(new Date(),
					new Date(Long.parseLong(uploadBean.messageTime))));
		} else {
			holder.upload_message_time.setText("");
		}
		// Type "0" holds a serialized UploadFeedBean and type "1" an UploadCommentBean. Any other
		// type, or a missing inner feed or comment, blanks both labels.
		if ("0".equals(uploadBean.messageType)) {
			UploadFeedBean uploadFeedBean = gson.fromJson(
					uploadBean.messageJson, UploadFeedBean.class);
			MFeed feed = uploadFeedBean.feed;
			if (feed != null) {
				// A feed with no forwarded-feed ID is labeled as a message; one with that ID is
				// labeled as a forward.
				if (StringUtil.isEmpty(feed.getFeedIDFwd())) {
					holder.upload_message_type.setText("消息");
				} else {
					holder.upload_message_type.setText("转发");
				}

				// For info type "13" the row shows the title of the feed's text object, or nothing
				// when it has none. Other feeds show their content through SpannableUtil.
				if ("13".equals(feed.getInfoType())) {
					if (feed.getText() != null) {
						holder.upload_content.setText(feed.getText().getTitle());
					} else {
						holder.upload_content.setText(null);
					}
				} else {
					holder.upload_content.setText(SpannableUtil
							.getSpannableString(mContext, feed.getContent()));
				}
			} else {
				holder.upload_message_type.setText("");
				holder.upload_content.setText("");
			}
		} else if ("1".equals(uploadBean.messageType)) {
			UploadCommentBean uploadCommentBean = gson.fromJson(
					uploadBean.messageJson, UploadCommentBean.class);
			MComment comment = uploadCommentBean.comment;
			if (comment != null) {
				holder.upload_message_type.setText("回复");
				holder.upload_content.setText(SpannableUtil.getSpannableString(
						mContext, comment.getMessage()));
			} else {
				holder.upload_message_type.setText("");
				holder.upload_content.setText("");
			}
		} else {
			holder.upload_message_type.setText("");
			holder.upload_content.setText("");
		}
		// Status 2 is the state that SendingActivity lets the user act on when the row is tapped.
		switch (uploadBean.messageStatus) {
		case 1:
			holder.upload_message_image.setImageResource(R.drawable.upload_success_icon);
			holder.upload_message_ll.setText("发送中...");
			break;
		case 2:
			holder.upload_message_image.setImageResource(R.drawable.upload_error_icon);
			holder.upload_message_ll.setText("发送失败");
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Caches the child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView upload_message_type;
		TextView upload_message_time;
		TextView upload_content;
		TextView upload_message_ll;
		ImageView upload_message_image;
	}

}
