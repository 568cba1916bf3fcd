package com.cydetia.view.feed.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.UploadBean;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.Constants;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the feeds and comments written by the user, one after the other, in the background.
 * <p>
 * Start it with the extra "messageType": 0 and "uploadFeedBean" (an UploadFeedBean), or 1 and
 * "uploadCommentBean" (an UploadCommentBean). While a message is being sent it stands in the send
 * queue (UploadDao) with status 1; when sent it leaves the queue, when it fails it stays there with
 * status 2 so that it can be edited or sent again from the queue screen.
 * <p>
 * Broadcasts (all inside the app):
 * <ul>
 * <li>"message" with "type" "message_new" when a message is queued (the queue screen reloads);</li>
 * <li>a sent feed: "feed" with "type" (a List&lt;String&gt; holding "feed_insert") and "feed" (the
 * MFeed from the server), then "message" with "type" "message_send_success" and "msg";</li>
 * <li>a sent comment: "comment" with "type" "message_send_success", "feedID" and "comment" (the
 * MComment from the server), then "message" as for a feed;</li>
 * <li>a failure: "message" with "type" "message_send_fail" and "msg".</li>
 * </ul>
 */
public class UploadService extends Service {

	public static final String EXTRA_MESSAGE_TYPE = "messageType";
	public static final String EXTRA_UPLOAD_FEED = "uploadFeedBean";
	public static final String EXTRA_UPLOAD_COMMENT = "uploadCommentBean";

	public static final int MESSAGE_TYPE_FEED = 0;
	public static final int MESSAGE_TYPE_COMMENT = 1;

	/** Queue states of UploadBean.messageStatus. */
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_FAILED = 2;

	private ExecutorService executor;
	private Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		executor = Executors.newSingleThreadExecutor();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Serializable bean = null;
		int messageType = MESSAGE_TYPE_FEED;
		if (intent != null) {
			messageType = intent.getIntExtra(EXTRA_MESSAGE_TYPE, MESSAGE_TYPE_FEED);
			bean = intent.getSerializableExtra(messageType == MESSAGE_TYPE_COMMENT ? EXTRA_UPLOAD_COMMENT : EXTRA_UPLOAD_FEED);
		}
		if (bean instanceof UploadFeedBean) {
			final UploadFeedBean feedBean = (UploadFeedBean) bean;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						sendFeed(feedBean);
					} finally {
						finished(startId);
					}
				}
			});
		} else if (bean instanceof UploadCommentBean) {
			final UploadCommentBean commentBean = (UploadCommentBean) bean;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						sendComment(commentBean);
					} finally {
						finished(startId);
					}
				}
			});
		} else {
			finished(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (executor != null) {
			executor.shutdown();
		}
		super.onDestroy();
	}

	/** Stops the service once the last start request has been worked off. */
	private void finished(final int startId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				stopSelf(startId);
			}
		});
	}

	// ---------------------------------------------------------------- feeds

	private void sendFeed(UploadFeedBean bean) {
		if (bean.feed == null) {
			return;
		}
		if (StringUtil.isEmpty(bean.feedID)) {
			bean.feedID = UUIDUtil.LongUUID();
		}
		UploadBean queued = queue(bean.userID, bean.communityID, bean.feedID, "0", JSONUtil.toJSON(bean));
		try {
			FeedProvider provider = ProviderFactory.getFeedHttpProvider(this);
			List<MAttachment> pics = new ArrayList<MAttachment>();
			List<MAttachment> sounds = new ArrayList<MAttachment>();
			List<MAttachment> files = new ArrayList<MAttachment>();
			if (bean.fileList != null) {
				for (FileBean fileBean : bean.fileList) {
					if (fileBean == null || StringUtil.isEmpty(fileBean.filePath)) {
						continue;
					}
					File file = new File(fileBean.filePath);
					if (!file.isFile()) {
						throw new AppException("附件不存在：" + file.getName());
					}
					MAttachment attachment = provider.uploadFile(bean.communityID, file, fileBean.fileType);
					if (attachment == null) {
						throw new AppException(ErrorCode.e3000);
					}
					if (fileBean.fileType == Constants.UPLOAD_FILE_TYPE_IMAGE) {
						pics.add(attachment);
					} else if (fileBean.fileType == Constants.UPLOAD_FILE_TYPE_VOICE) {
						sounds.add(attachment);
					} else {
						files.add(attachment);
					}
				}
			}
			MFeed feed = provider.createFeed(bean, pics, sounds, files);
			unqueue(queued);
			if (feed != null) {
				Intent feedIntent = new Intent(Constants.BROADCAST_TYPE_FEED);
				ArrayList<String> type = new ArrayList<String>();
				type.add(Constants.FEED_INSERT);
				feedIntent.putExtra("type", type);
				feedIntent.putExtra("feed", feed);
				broadcast(feedIntent);
			}
			sendMessage(Constants.MESSAGE_SEND_SUCCESS, "发送成功");
		} catch (AppException e) {
			failed(queued, e);
		} catch (RuntimeException e) {
			failed(queued, new AppException(ErrorCode.e1000, e));
		}
	}

	// ---------------------------------------------------------------- comments

	private void sendComment(UploadCommentBean bean) {
		if (bean.comment == null) {
			return;
		}
		if (StringUtil.isEmpty(bean.comment.getCommentID())) {
			// the queue needs a message ID; it also lets a resend replace the failed entry
			bean.comment.setCommentID(UUIDUtil.LongUUID());
		}
		UploadBean queued = queue(bean.userID, bean.communityID, bean.comment.getCommentID(), "1", JSONUtil.toJSON(bean));
		try {
			MComment comment = ProviderFactory.getFeedHttpProvider(this).createComment(bean);
			unqueue(queued);
			Intent commentIntent = new Intent(Constants.BROADCAST_TYPE_COMMENT);
			commentIntent.putExtra("type", Constants.MESSAGE_SEND_SUCCESS);
			commentIntent.putExtra("feedID", comment != null && comment.getObjID() != null ? comment.getObjID() : bean.comment.getObjID());
			commentIntent.putExtra("comment", comment);
			broadcast(commentIntent);
			sendMessage(Constants.MESSAGE_SEND_SUCCESS, "回复成功");
		} catch (AppException e) {
			failed(queued, e);
		} catch (RuntimeException e) {
			failed(queued, new AppException(ErrorCode.e1000, e));
		}
	}

	// ---------------------------------------------------------------- queue

	/** Puts the message in the send queue as being sent. */
	private UploadBean queue(String userID, String communityID, String messageID, String messageType, String json) {
		UploadBean queued = new UploadBean();
		queued.userID = userID;
		queued.communityID = communityID;
		queued.messageID = messageID;
		queued.messageType = messageType;
		queued.messageJson = json;
		queued.messageTime = String.valueOf(System.currentTimeMillis());
		queued.messageStatus = STATUS_SENDING;
		try {
			new UploadDao(this).insertToUpload(queued);
			sendMessage(Constants.MESSAGE_NEW, null);
		} catch (AppException e) {
			// sending does not depend on the queue entry
		}
		return queued;
	}

	private void unqueue(UploadBean queued) {
		try {
			new UploadDao(this).deleteOneUpload(queued.userID, queued.messageID, queued.communityID);
		} catch (AppException e) {
			// the entry stays; it can be deleted from the queue screen
		}
	}

	/** Keeps the message in the queue as failed and tells the user. */
	private void failed(UploadBean queued, AppException e) {
		queued.messageStatus = STATUS_FAILED;
		try {
			new UploadDao(this).insertToUpload(queued);
		} catch (AppException ignore) {
			// nothing more can be done locally
		}
		String reason = e.getMessage();
		sendMessage(Constants.MESSAGE_SEND_FAIL,
				StringUtil.isEmpty(reason) ? "发送失败，已保存到发送队列" : "发送失败，已保存到发送队列：" + reason);
	}

	private void sendMessage(String type, String msg) {
		Intent intent = new Intent(Constants.BROADCAST_TYPE_MESSAGE);
		intent.putExtra("type", type);
		if (msg != null) {
			intent.putExtra("msg", msg);
		}
		broadcast(intent);
	}

	/** Sends the broadcast to this app only. */
	private void broadcast(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
