/*
 * A compose screen for a reply to a feed. processLogic checks the category, closing the screen
 * when its data is missing or the feed allows no replies, and sets up the text or the hint. send
 * builds an MComment, wraps it in an UploadCommentBean and starts UploadService with message type
 * 1. When editing a queued reply, send returns the old message's ID so the queue can drop it. The
 * close button and the back key both go through onBackDown, which asks before discarding typed
 * text.
 */
package com.cydetia.view.feed.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.tianan.R;

import java.util.Date;

/**
 * Writes a reply to a feed. The text goes to the send queue (UploadService, message type 1), which
 * sends it and broadcasts "comment" when done.
 * <p>
 * Extras: "CATEGORY" 0 replies to the feed "mFeed"; 1 answers the comment "comment" of "mFeed"; 2
 * edits the queued reply "uploadCommentBean" (from the send queue): the screen then returns
 * RESULT_OK with the queued message's "messageID", which the queue drops.
 */
public class CommentActivity extends BaseTopActivity {

	public static final int CATEGORY_FEED = 0;
	public static final int CATEGORY_REPLY = 1;
	public static final int CATEGORY_QUEUE = 2;

	/** Longest reply. */
	private static final int MAX_LENGTH = 500;

	private EditText comment_et;
	private int category;
	private MFeed mFeed;
	private MComment replyTo;
	private UploadCommentBean queuedBean;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_comment);
		// A missing category defaults to 0, a reply to the feed.
		category = getIntent().getIntExtra("CATEGORY", CATEGORY_FEED);
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		replyTo = (MComment) getIntent().getSerializableExtra("comment");
		queuedBean = (UploadCommentBean) getIntent().getSerializableExtra("uploadCommentBean");
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setTitle("回复");
		topbarView.setRightTV("发送");
		comment_et = (EditText) findViewById(R.id.comment_et);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (category == CATEGORY_QUEUE) {
			// Queue mode without a queued reply closes at once, because send reads
			// queuedBean.comment.
			if (queuedBean == null || queuedBean.comment == null) {
				finish();
				return;
			}
			comment_et.setText(queuedBean.comment.getMessage());
			// The queued text is loaded with the cursor placed at its end.
			comment_et.setSelection(comment_et.getText().length());
		} else if (mFeed == null) {
			DJToastUtil.showMessage(mContext, "要回复的内容不存在或者已删除");
			finish();
			return;
		} else if (!mFeed.isCanComment()) {
			DJToastUtil.showMessage(mContext, "该信息不允许回复");
			finish();
			return;
		} else if (category == CATEGORY_REPLY && replyTo != null) {
			// In a reply to a comment, the hint names that comment's author, or an empty name when
			// it has none.
			comment_et.setHint("回复 " + (replyTo.getAuthorName() == null ? "" : replyTo.getAuthorName()) + "：");
		} else {
			comment_et.setHint(R.string.please_input_comment);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			onBackDown();
			break;
		case R.id.topRightTV:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String text = comment_et.getText().toString().trim();
		if (StringUtil.isEmpty(text)) {
			DJToastUtil.showMessage(mContext, getString(R.string.please_input_comment));
			return;
		}
		// The length is counted in chars after trimming: 500 passes and 501 is refused.
		if (text.length() > MAX_LENGTH) {
			DJToastUtil.showMessage(mContext, "回复不能超过" + MAX_LENGTH + "字");
			return;
		}
		String userID = DJCacheUtil.readPersonID(mContext);
		String communityID = DJCacheUtil.readCommunityID();
		MComment comment = new MComment();
		// The id names the message in the send queue until the server gives its own.
		comment.setCommentID(UUIDUtil.LongUUID());
		comment.setAuthorID(userID);
		comment.setAuthorName(DJCacheUtil.read("personName"));
		comment.setCommentTime(DateUtil.getDateYMDHMS(new Date()));
		// The feed source type is the default; queue mode keeps the old type when it is not null.
		comment.setObjType(String.valueOf(Constants.C_iCommentSourceType_Feed));
		if (category == CATEGORY_QUEUE) {
			MComment old = queuedBean.comment;
			// The edited reply keeps the old target, source type and quoted text. Its message is
			// the edited text as typed, with no prefix added again.
			comment.setObjID(old.getObjID());
			comment.setObjType(old.getObjType() == null ? comment.getObjType() : old.getObjType());
			comment.setSourceInfoType(old.getSourceInfoType());
			comment.setCtoMessage(old.getCtoMessage());
			comment.setMessage(text);
			// The queued community wins unless it is empty; otherwise the current community is
			// used.
			if (!StringUtil.isEmpty(queuedBean.communityID)) {
				communityID = queuedBean.communityID;
			}
		} else {
			comment.setObjID(mFeed.getFeedID());
			comment.setSourceInfoType(mFeed.getInfoType());
			if (category == CATEGORY_REPLY && replyTo != null) {
				String name = replyTo.getAuthorName() == null ? "" : replyTo.getAuthorName();
				comment.setCtoMessage(replyTo.getMessage());
				// The stored message starts with the reply marker and the author's name, so the
				// addressee stays in the text itself.
				comment.setMessage("回复" + name + "：" + text);
			} else {
				comment.setMessage(text);
			}
		}

		UploadCommentBean bean = new UploadCommentBean();
		bean.userID = userID;
		bean.communityID = communityID;
		bean.comment = comment;
		Intent intent = new Intent(mContext, UploadService.class);
		intent.putExtra("messageType", 1);
		intent.putExtra("uploadCommentBean", bean);
		startService(intent);

		// Only queue mode sets a result. The returned ID is the old queued comment's ID, not the
		// newly generated one.
		if (category == CATEGORY_QUEUE) {
			Intent data = new Intent();
			data.putExtra("messageID", queuedBean.comment.getCommentID());
			setResult(Activity.RESULT_OK, data);
		}
		finish();
	}

	private void onBackDown() {
		// Empty text and queue mode close without asking.
		if (StringUtil.isEmpty(comment_et.getText().toString().trim()) || category == CATEGORY_QUEUE) {
			finish();
			return;
		}
		showConfirmPrompt("提示", "回复未发送，你确定要退出吗？", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so it never closes the screen without going through the
		// prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageID() {
		return "Comment";
	}
}
