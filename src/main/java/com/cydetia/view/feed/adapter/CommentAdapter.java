package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.tianan.R;

import java.util.Date;
import java.util.List;

/**
 * The comments below a feed on its detail page (R.layout.adapter_comment): avatar, name, time and
 * text. A tap on a comment asks to reply to it and a long press offers its actions, both through
 * the CommentListener; a tap on the avatar opens the author.
 */
public class CommentAdapter extends MBaseAdapter {

	/**
	 * What the detail page does with a comment.
	 */
	public interface CommentListener {

		/** The comment was pressed long (copy, delete ...). */
		void longClickComment(MComment comment);

		/** The comment was tapped (reply). */
		void clickComment(MComment comment);
	}

	/**
	 * Held by reference; the page refills it and calls notifyDataSetChanged.
	 */
	private List<MComment> commentList;

	private String mAccessToken;

	private CommentListener commentListener;

	/**
	 * @param userID      the logged-in user (not kept: every row is drawn the same)
	 * @param communityID the current community (not kept)
	 */
	public CommentAdapter(Context context, List<MComment> commentList, String accessToken, String userID,
			String communityID) {
		super(context);
		this.commentList = commentList;
		this.mAccessToken = accessToken;
	}

	public void setCommentListener(CommentListener commentListener) {
		this.commentListener = commentListener;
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
		final MComment comment = commentList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_comment, null);
			holder = new ViewHolder();
			holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
			holder.adapter_comment_content = (TextView) convertView.findViewById(R.id.adapter_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The default head is set first so a recycled row never shows the previous author.
		holder.user_head.setImageResource(R.drawable.user_head_def);
		if (!TextUtils.isEmpty(comment.getAuthorID())) {
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mAccessToken, comment.getAuthorID(), "1"),
					holder.user_head, defaultOptions);
		}
		holder.user_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(comment.getAuthorID())) {
					return;
				}
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", comment.getAuthorID());
				mContext.startActivity(intent);
			}
		});
		holder.user_name.setText(comment.getAuthorName() == null ? "" : comment.getAuthorName());
		holder.message_time.setText(DateUtil.getDateFot(new Date(), comment.getCommentTime()));
		holder.adapter_comment_content.setText(SpannableUtil.getSpannableString(mContext, null, comment.getMessage(),
				null, false));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentListener != null) {
					commentListener.clickComment(comment);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (commentListener != null) {
					commentListener.longClickComment(comment);
					return true;
				}
				return false;
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView user_head;
		TextView user_name;
		TextView message_time;
		TextView adapter_comment_content;
	}
}
