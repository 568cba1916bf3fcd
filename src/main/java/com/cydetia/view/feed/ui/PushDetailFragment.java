/*
 * Shows a push feed taken from the host activity's extra "mFeed". processLogic fills the title,
 * author, time, cover, the HTML content in a WebView and the counts, and showCounts redraws the
 * counts from mFeed after each change. Praise is applied locally at once and rolled back if the
 * request fails. A "comment" broadcast reporting a sent message triggers reloadFeed for new
 * counts. broadcastTypeList collects the kinds of change made ("feed_praise", "comment_insert",
 * "feed_delete"), and onDestroy sends them with the feed as a "feed" broadcast. As
 * ShareUtils.IShare it builds share messages and runs the tipoff, delete and forward operations.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Detail of a push feed (info type 13): title, cover picture, author and time, the rich content
 * and the read / praise / comment counts, with praise and comment below. The feed comes in the
 * host's extra "mFeed". Changes are broadcast as "feed" when the screen closes, like the normal
 * detail.
 */
public class PushDetailFragment extends BaseFragment implements ShareUtils.IShare {

	private String mAccessToken;
	private String mCommunityID;
	private String mUserID;
	/**
	 * Replaced by reloadFeed, so the counts and the closing broadcast use the newest copy.
	 */
	private MFeed mFeed;

	private TextView feed_push_title;
	private TextView publish_author;
	private TextView push_publish_time;
	private View push_cover_rl;
	private ImageView iv_push_cover;
	private WebView webview;
	private TextView push_read_num;
	private TextView push_praise_num;
	private TextView push_comments_num;
	private View bottom_comment_ll;
	private View bottom_praise_ll;
	private TextView bottom_praise_icon;
	private TextView bottom_praise_text;

	private CommentReceiver commentReceiver;
	/**
	 * The kinds of change to report on close; each kind is listed at most once.
	 */
	private final List<String> broadcastTypeList = new ArrayList<String>();

	@Override
	protected int getContentView() {
		return R.layout.activity_push_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		mFeed = (MFeed) mActivity.getIntent().getSerializableExtra("mFeed");
		commentReceiver = new CommentReceiver();
		// Registered with the context here and unregistered in onDestroy.
		mContext.registerReceiver(commentReceiver, new IntentFilter("comment"));
	}

	@Override
	protected void findView() {
		feed_push_title = (TextView) findViewById(R.id.feed_push_title);
		publish_author = (TextView) findViewById(R.id.publish_author);
		push_publish_time = (TextView) findViewById(R.id.push_publish_time);
		push_cover_rl = findViewById(R.id.push_cover_rl);
		iv_push_cover = (ImageView) findViewById(R.id.iv_push_cover);
		webview = (WebView) findViewById(R.id.webview);
		push_read_num = (TextView) findViewById(R.id.push_read_num);
		push_praise_num = (TextView) findViewById(R.id.push_praise_num);
		push_comments_num = (TextView) findViewById(R.id.push_comments_num);
		bottom_comment_ll = findViewById(R.id.bottom_comment_ll);
		bottom_praise_ll = findViewById(R.id.bottom_praise_ll);
		bottom_praise_icon = (TextView) findViewById(R.id.bottom_praise_icon);
		bottom_praise_text = (TextView) findViewById(R.id.bottom_praise_text);
	}

	@Override
	protected void setListener() {
		bottom_comment_ll.setOnClickListener(this);
		bottom_praise_ll.setOnClickListener(this);
		push_read_num.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Without a feed nothing is filled, and onClickEvent ignores taps.
		if (mFeed == null) {
			return;
		}
		BaseFeedOnClickListener.readFeed(mFeed, mContext);
		MFeedRichText richText = mFeed.getText();
		feed_push_title.setText(richText != null && !StringUtil.isEmpty(richText.getTitle()) ? richText.getTitle()
				: "");
		publish_author.setText(mFeed.getAuthor() == null ? "" : mFeed.getAuthor().getAuthName());
		// When the date cannot be formatted relative to now, the raw publish time is shown.
		String time = DateUtil.getDateFot(new Date(), mFeed.getPublishTime());
		push_publish_time.setText(StringUtil.isEmpty(time) ? mFeed.getPublishTime() : time);
		if (richText != null && !StringUtil.isEmpty(richText.getCoverPicID())) {
			push_cover_rl.setVisibility(View.VISIBLE);
			iv_push_cover.setImageResource(R.drawable.pic_default);
			imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mContext, mCommunityID, richText.getCoverPicID(), 3),
					iv_push_cover, defaultOptions);
		} else {
			push_cover_rl.setVisibility(View.GONE);
		}
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		// The web host serves as the base URL for the HTML; null content loads an empty page.
		webview.loadDataWithBaseURL(Configuration.getWebHost(mContext),
				mFeed.getContent() == null ? "" : mFeed.getContent(), "text/html", "utf-8", null);
		showCounts();
	}

	private void showCounts() {
		MFeedAction read = mFeed.getRead();
		int readCount = read == null || read.getCount() == null ? 0 : read.getCount();
		push_read_num.setText("阅读 " + readCount);
		MFeedAction praise = mFeed.getPraise();
		int praiseCount = praise == null || praise.getCount() == null ? 0 : praise.getCount();
		// Praises above 99 are capped: 150 shows "赞 99+", while reads and replies show in full.
		push_praise_num.setText("赞 " + (praiseCount > 99 ? "99+" : String.valueOf(praiseCount)));
		Integer comments = mFeed.getCommentsNum();
		push_comments_num.setText("回复 " + (comments == null ? 0 : comments));
		boolean praised = praise != null && praise.isOperated();
		int color = skinManager.getColorValue(praised ? R.color.color_fc667f : R.color.color_666666);
		bottom_praise_icon.setTextColor(color);
		bottom_praise_text.setTextColor(color);
		bottom_praise_text.setText(praised ? "已赞" : "赞");
		// Without a praise action the button is hidden; the comment button follows isCanComment.
		bottom_praise_ll.setVisibility(praise == null ? View.GONE : View.VISIBLE);
		bottom_comment_ll.setVisibility(mFeed.isCanComment() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClickEvent(View v) {
		if (mFeed == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.bottom_comment_ll:
			Intent commentIntent = new Intent(mContext, CommentActivity.class);
			commentIntent.putExtra("CATEGORY", 0);
			commentIntent.putExtra("mFeed", mFeed);
			startActivity(commentIntent);
			break;
		case R.id.bottom_praise_ll:
			togglePraise();
			break;
		case R.id.push_read_num:
			// The list of readers opens only when at least one read is counted.
			if (mFeed.getRead() != null && mFeed.getRead().getCount() != null && mFeed.getRead().getCount() > 0) {
				Intent intent = new Intent(mContext, FeedReadActionActivity.class);
				intent.putExtra("feed", mFeed);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/** Praises or takes the praise back at once, then tells the server. */
	private void togglePraise() {
		// Snapshots the operated flag, the count, a copy of the person list and whether
		// "feed_praise" was already recorded. The change is then applied locally and the failure
		// callbacks restore the snapshot. For example, count 4 and not praised becomes 5 with me
		// first; a failure puts back 4 and the old list.
		final MFeedAction praise = mFeed.getPraise();
		if (praise == null) {
			DJToastUtil.showMessage(mContext, "该信息不能进行赞操作，请联系管理员");
			return;
		}
		final boolean isPraise = !praise.isOperated();
		final int count = praise.getCount() == null ? 0 : praise.getCount();
		// A copy is taken because the list itself is changed below.
		final ArrayList<MActionPerson> oldPersons = praise.getPersonList() == null ? null
				: new ArrayList<MActionPerson>(praise.getPersonList());
		final boolean hadBroadcast = broadcastTypeList.contains("feed_praise");
		praise.setOperated(isPraise);
		// Clamped at 0, so taking back a praise at count 0 stays 0.
		praise.setCount(Math.max(0, isPraise ? count + 1 : count - 1));
		if (praise.getPersonList() == null) {
			praise.setPersonList(new ArrayList<MActionPerson>());
		}
		if (isPraise) {
			MActionPerson me = new MActionPerson();
			me.setPersonID(mUserID);
			me.setPersonName(DJCacheUtil.read("personName"));
			praise.getPersonList().add(0, me);
		} else {
			// Only the first entry with my ID is removed.
			for (int i = 0; i < praise.getPersonList().size(); i++) {
				MActionPerson person = praise.getPersonList().get(i);
				if (person != null && mUserID != null && mUserID.equals(person.getPersonID())) {
					praise.getPersonList().remove(i);
					break;
				}
			}
		}
		if (!broadcastTypeList.contains("feed_praise")) {
			broadcastTypeList.add("feed_praise");
		}
		showCounts();
		IDataCallback callback = new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				// On success the changed feed is stored through the feed service's updateFeed.
				ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
			}

			@Override
			public void onRequestError(Object obj, boolean paramBoolean) {
				// !isPraise is the flag as it was before the tap.
				restorePraise(praise, !isPraise, count, oldPersons, hadBroadcast);
				DJToastUtil.showMessage(mContext, "赞操作失败!");
			}

			@Override
			public void onNoNetwork(String msg, boolean paramBoolean) {
				restorePraise(praise, !isPraise, count, oldPersons, hadBroadcast);
				DJToastUtil.showMessage(mContext, "赞操作失败，请检查你的网络");
			}

			@Override
			public void onLocaleError(String msg, boolean paramBoolean) {
				restorePraise(praise, !isPraise, count, oldPersons, hadBroadcast);
				DJToastUtil.showMessage(mContext, "赞操作失败!");
			}
		};
		FeedService feedService = new FeedService(mContext);
		if (isPraise) {
			feedService.insertPraise(mAccessToken, mFeed.getFeedID(), mCommunityID, callback);
		} else {
			feedService.deletePraise(mAccessToken, mFeed.getFeedID(), mCommunityID, callback);
		}
	}

	/** Puts the praise back as it was before the request. */
	private void restorePraise(MFeedAction praise, boolean operated, int count, ArrayList<MActionPerson> persons,
			boolean hadBroadcast) {
		praise.setOperated(operated);
		praise.setCount(count);
		praise.setPersonList(persons);
		// "feed_praise" is removed only if this tap added it, so an earlier successful toggle is
		// still reported on close.
		if (!hadBroadcast) {
			broadcastTypeList.remove("feed_praise");
		}
		showCounts();
	}

	/** Loads the feed again (after a comment was sent) for the new counts. */
	private void reloadFeed() {
		ServiceFactory.getFeedService(mContext).findFeed(mCommunityID, mFeed.getFeedID(),
				new DefaultDataCallbackHandler<Void, Void, MFeed>() {
					@Override
					public void onSuccess(MFeed result) {
						// A reply that arrives after the fragment is detached is ignored.
						if (result != null && isAdded()) {
							mFeed = result;
							if (!broadcastTypeList.contains("comment_insert")) {
								broadcastTypeList.add("comment_insert");
							}
							ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
							showCounts();
						}
					}

					@Override
					public void onError(AppException e) {
					}
				});
	}

	private class CommentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "comment" broadcasts whose type is "message_send_success" trigger a reload.
			if ("message_send_success".equals(intent.getStringExtra("type")) && mFeed != null) {
				reloadFeed();
			}
		}
	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils, final int platformType) {
		progressShow("加载中，请稍候...", false);
		new ShareManager().shareWeixin(mContext, mAccessToken, mCommunityID, mFeed, new ShareManager.OnShareListener() {
			@Override
			public void onPrepare(String url, String title, String description, Bitmap bitmap, String imageUrl) {
				progressHide();
				ShareMessage shareMessage = new ShareMessage();
				// For the timeline the description is used as the title; other platforms get the
				// title.
				shareMessage.setTitle(platformType == ShareUtils.PLATFORM_WEIXIN_TIMELINE ? description : title);
				shareMessage.setDescription(description);
				shareMessage.setUrl(url);
				shareMessage.setImageUrl(imageUrl);
				shareUtils.shareMessage(bitmap, shareMessage);
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				progressHide();
				DJToastUtil.showMessage(mContext, errorMessage);
			}
		});
	}

	@Override
	public void shareOperate(int type) {
		if (mFeed == null) {
			return;
		}
		switch (type) {
		case ShareUtils.OPERATE_TIPOFF:
			Intent tipoffIntent = new Intent(mContext, WebActivity.class);
			tipoffIntent.putExtra("category", 14);
			tipoffIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
			tipoffIntent.putExtra("title", "举报");
			TipoffParam tipoffParam = new TipoffParam();
			// The feed ID is passed to the report page in a TipoffParam.
			tipoffParam.setTipoffedMsgID(mFeed.getFeedID());
			tipoffParam.setTipoffedMsgType("1");
			tipoffIntent.putExtra("tipoff", tipoffParam);
			startActivity(tipoffIntent);
			break;
		case ShareUtils.OPERATE_DELETE:
			// In the experience environment deletion is refused with a hint.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
				break;
			}
			showConfirmPrompt("提示", "你确定要删除消息吗？", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteFeed();
				}
			});
			break;
		case ShareUtils.OPERATE_FORWARD:
			// Forwarding opens NewActivity with "from" 1 and the feed.
			Intent newIntent = new Intent(mContext, NewActivity.class);
			newIntent.putExtra("from", 1);
			newIntent.putExtra("feed", mFeed);
			startActivity(newIntent);
			break;
		default:
			break;
		}
	}

	private void deleteFeed() {
		progressShow("正在删除", false);
		new FeedService(mContext).deleteFeed(mAccessToken, mFeed.getFeedID(), mCommunityID, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				progressHide();
				// The local copy is removed, and earlier changes are dropped so that only the
				// delete is reported. finish then leads to onDestroy, which sends it.
				ServiceFactory.getFeedService(mContext).removeFeed(mCommunityID, mFeed.getFeedID());
				broadcastTypeList.clear();
				broadcastTypeList.add("feed_delete");
				mActivity.finish();
			}

			@Override
			public void onRequestError(Object obj, boolean paramBoolean) {
				progressHide();
				showShortToast("删除失败");
			}

			@Override
			public void onNoNetwork(String msg, boolean paramBoolean) {
				progressHide();
				showShortToast(msg);
			}

			@Override
			public void onLocaleError(String msg, boolean paramBoolean) {
				progressHide();
				showShortToast(msg);
			}
		});
	}

	@Override
	public void onDestroy() {
		if (commentReceiver != null) {
			// Pairs with the registration in initData; the field is nulled so the receiver is
			// never unregistered twice.
			mContext.unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}
		if (!broadcastTypeList.isEmpty() && mFeed != null) {
			Intent msgIntent = new Intent("feed");
			// A copy of the list goes into the broadcast with the current feed.
			msgIntent.putExtra("type", new ArrayList<String>(broadcastTypeList));
			msgIntent.putExtra("feed", mFeed);
			mContext.sendBroadcast(msgIntent);
		}
		if (webview != null) {
			webview.destroy();
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "PushDetail";
	}
}
