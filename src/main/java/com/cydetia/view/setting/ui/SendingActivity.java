/*
 * Lists the current user's queued outgoing feeds and replies for the current community, read from
 * UploadDao. The user can edit, resend or delete failed entries, or clear the whole queue.
 * mUploadList is shared with UploadAdapter by reference, so each change to it is followed by
 * notifyDataSetChanged, and setNullNotification keeps the blank view and the clear button in step.
 * The base activity's hooks build the DAO, IDs and adapter, then the views, listeners and first
 * load. A "message" broadcast and a successful edit both reload the list from the DAO, and the
 * receiver is unregistered in onDestroy.
 */
package com.cydetia.view.setting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.UploadBean;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.setting.adapter.UploadAdapter;
import com.cydetia.view.tianan.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SendingActivity extends BaseTopActivity {
	private ListView sending_lv;
	private List<UploadBean> mUploadList;
	private UploadAdapter mUploadAdapter;
	private UploadDao uploadDao;
	/**
	 * These IDs are read once from the cache and scope the list queries, the clear-all delete and
	 * the delete after an edit.
	 */
	private String mUserID;
	private String mCommunityID;
	private MessageReceiver messageReceiver;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_sending);
		uploadDao = new UploadDao(mContext);
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		mUploadList = new ArrayList<UploadBean>();
		mUploadAdapter = new UploadAdapter(mContext, mUploadList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV("清空");
		topbarView.setTitle("发送队列");
		blankView.setBlankImageAndText("icon_message_normal", R.string.no_failed_message);
		sending_lv = (ListView) findViewById(R.id.sending_lv);

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		// Only entries with status 2 open the action dialog; taps on any other entry do nothing.
		sending_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final UploadBean uploadBean = (UploadBean) parent.getItemAtPosition(position);
				if (uploadBean.messageStatus == 2) {
					showDialog(uploadBean);
				}

			}
		});
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("message");
		// The receiver is registered on mContext and paired with unregisterReceiver in onDestroy.
		// onDestroy also nulls the field so the receiver is not unregistered twice.
		mContext.registerReceiver(messageReceiver, filter);
	}

	private void showDialog(final UploadBean uploadBean) {
		List<DialogUtil.ListItem> items = new ArrayList<DialogUtil.ListItem>();
		final Gson gson = new Gson();
		items.add(new DialogUtil.ListItem(0, "编辑"));
		items.add(new DialogUtil.ListItem(1, "重新发送"));
		items.add(new DialogUtil.ListItem(2, "删除"));
		// For feeds of info type "11" or "13", the edit entry, which was added first, is removed
		// from the dialog.
		if ("0".equals(uploadBean.messageType)) {
			UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
			if ("11".equals(uploadFeedBean.feed.getInfoType())
					|| "13".equals(uploadFeedBean.feed.getInfoType())) {
				items.remove(0);
			}
		}
		DialogUtil.showListAlert(mContext,
				"提示",
				items,
				"取消",
				new DialogUtil.OnDialogItemClickListener() {

					@Override
					public void onDialogItemClick(int item) {
						switch (item) {
						// Edit reopens the entry in NewActivity for a feed or in CommentActivity
						// for a reply, passing the decoded bean. Request codes 0 and 1 are handled
						// together in onActivityResult.
						case 0:
							// 编辑
							if ("0".equals(uploadBean.messageType)) {
								UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
								Intent newIntent = new Intent(mContext, NewActivity.class);
								newIntent.putExtra("messageType", 0);
								newIntent.putExtra("uploadFeedBean", uploadFeedBean);
								newIntent.putExtra("from", 6);//发送队列
								startActivityForResult(newIntent, 0);
							} else if ("1".equals(uploadBean.messageType)) { //回复
								Intent commentIntent = new Intent(mContext, CommentActivity.class);
								UploadCommentBean uploadCommentBean = gson.fromJson(uploadBean.messageJson, UploadCommentBean.class);
								commentIntent.putExtra("CATEGORY", 2);
								commentIntent.putExtra("messageType", 1);
								commentIntent.putExtra("uploadCommentBean", uploadCommentBean);
								startActivityForResult(commentIntent, 1);
							}
							break;
						case 1:
							// 重发
							Gson gson = new Gson();
							// Resend hands the decoded bean and its messageType number to
							// UploadService, then removes the entry from the list and from the
							// database.
							Intent intent = new Intent(mContext, UploadService.class);
							if ("0".equals(uploadBean.messageType)) {
								UploadFeedBean uploadFeedBean = gson.fromJson(
										uploadBean.messageJson,
										UploadFeedBean.class);
								intent.putExtra("messageType", 0);
								intent.putExtra("uploadFeedBean",
										uploadFeedBean);
							} else if ("1".equals(uploadBean.messageType)) {
								UploadCommentBean uploadCommentBean = gson.fromJson(uploadBean.messageJson, UploadCommentBean.class);
								intent.putExtra("messageType", 1);
								intent.putExtra("uploadCommentBean", uploadCommentBean);
							}
							startService(intent);
							mUploadList.remove(uploadBean);
							mUploadAdapter.notifyDataSetChanged();
							uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID, uploadBean.communityID);
						case 2:
							// 删除
							mUploadList.remove(uploadBean);
							mUploadAdapter.notifyDataSetChanged();
							uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID,	uploadBean.communityID);
							if (mUploadList == null || mUploadList.size() == 0) {
								setNullNotification(true);
							}
							break;
						default:
							break;
						}
					}
				},
				null);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topRightTV:
			// 确定取消
			showConfirmPrompt("提示", "你确定要清空发送队列中的全部内容吗？", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}, "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// This deletes the user's queue in this community, the one listed. The
					// on-screen list is cleared only when the DAO reports success.
					boolean isSuccess = uploadDao.deleteAllFeed(mUserID, mCommunityID);
					if (isSuccess == true) {
						DJToastUtil.showCrouton(SendingActivity.this, "清空成功");
						mUploadList.clear();
						mUploadAdapter.notifyDataSetChanged();
						setNullNotification(true);
					} else {
						DJToastUtil.showCrouton(SendingActivity.this, "清空失败");
					}
					
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		// The queue is loaded before the adapter is attached. A null or empty result shows the
		// blank view and hides the clear button.
		List<UploadBean> temp = uploadDao.findAllUploadByUid(mUserID, mCommunityID);
		if (temp != null && temp.size() != 0) {
			setNullNotification(false);
			mUploadList.addAll(temp);
		} else {
			setNullNotification(true);
		}
		sending_lv.setAdapter(mUploadAdapter);
	}

	/**
	 * true shows the blank view and hides the clear button, since there is nothing to clear; false
	 * does the reverse.
	 */
	private void setNullNotification(boolean isNull) {
		if (isNull) {
			blankView.setVisibility(View.VISIBLE);
			topbarView.setRightTVVisibility(View.GONE);
		} else {
			blankView.setVisibility(View.GONE);
			topbarView.setRightTVVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}
	/**
	 * On the "message" action, the list is cleared and reloaded from the DAO for the same user and
	 * community, then the rows are refreshed.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("message".equals(intent.getAction())) {
				mUploadList.clear();
				List<UploadBean> temp = uploadDao.findAllUploadByUid(mUserID, mCommunityID);
				if (temp != null && temp.size() != 0) {
					setNullNotification(false);
					mUploadList.addAll(temp);
				} else {
					setNullNotification(true);
				}
				mUploadAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
		case 1:
			// On RESULT_OK, the entry with the returned messageID is deleted and the list is
			// rebuilt from the DAO. Any other result leaves the list unchanged.
			if (RESULT_OK == resultCode) {
				String messageID = data.getStringExtra("messageID");
				uploadDao.deleteOneUpload(mUserID, messageID, mCommunityID);
				List<UploadBean> temp = uploadDao.findAllUploadByUid(mUserID, mCommunityID);
				mUploadList.clear();
				if (temp != null && temp.size() != 0) {
					setNullNotification(false);
					mUploadList.addAll(temp);
				} else {
					setNullNotification(true);
				}
				mUploadAdapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		return "SendList";
	}
}
