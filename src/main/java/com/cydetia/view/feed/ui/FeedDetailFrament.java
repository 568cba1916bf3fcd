/*
 * Shows one feed item in detail: a type-specific header view, a row of reply/forward/praise
 * counts, a row of praisers and readers, a paged comment list, and a bottom bar for replying,
 * favoriting and praising. initData reads cached credentials, the feed and its origin from the
 * activity intent, and registers a receiver for comment and visibility-range broadcasts;
 * processLogic then builds the list through setFeed, which loads the first comment page. Every
 * comment request goes through loadLvCommentData, whose action code decides whether the page
 * replaces the list (1 and 2) or is appended (3). Changes made here are recorded in
 * broadcastTypeList, and exit() sends them with the feed in a single "feed" broadcast when the
 * fragment is destroyed.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.common.favorite.service.FavoriteService;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.provider.CommentService;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.Blank2View;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.tianan.R;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * FeedDetailFrament<br>
 * 描述：动态详细信息界面的fragment<br>
 * 
 */
public class FeedDetailFrament extends BaseFragment implements ShareUtils.IShare {
	/**
	 * 来源正常
	 */
	public static final int FROM_NORMAL = 0;
	/**
	 * 来源评论的点击事件
	 */
	public static final int FROM_COMMENT = 1;
	/**
	 * 提示，没显示
	 */
	public static int NOTIFICATION_NULL = 0x003;
	/**
	 * 提示，刷新
	 */
	public static int NOTIFICATION_REFRESH = 0x002;
	/**
	 * 提示，重新加载
	 */
	public static int NOTIFICATION_WIFI = 0x001;
	/**
	 * 提示，不显示
	 */
	public static int NOTIFICATION_NO = 0x004;

	/**
	 * Read from the cache in initData and passed to every service call made from this fragment.
	 */
	private String mAccessToken;
	private String mCommunityID;
	private String mUserID;

	private RelativeLayout bottom_rl;
	private View bottom_comment_ll;
	private View bottom_fav_ll;
	private TextView bottom_fav_text;
	private TextView bottom_fav_icon;
	private View bottom_praise_ll;
	private TextView bottom_praise_text;
	private TextView bottom_praise_icon;

	private View footer_listview;
	private BaseFeedView headView;

	private TextView timeline_comments_num_head;
	private TextView timeline_forward_num_head;
	private TextView praise_num_head;
	private TextView read_persons;
	private RelativeLayout read_persons_ll;
	private TextView praise_persons;
	private RelativeLayout praise_persons_ll;

	private View detailOperateView;
	private View detailPraiseView;

	private Intent mIntent;
	private MFeed mViewFeed;
	private CommentAdapter commentAdapter;
	/**
	 * Taken from the "mFrom" extra; FROM_COMMENT makes processLogic scroll to the comments once,
	 * after which it is reset to FROM_NORMAL.
	 */
	private int category;
	private CommentService commentService;
	private FeedService feedService;

	private List<MComment> mCommentList;
	private MUListView commentListview;
	private CommentReceiver commentReceiver;
	private RelativeLayout feedBottomView;

	private TextView timeline_forward_num;
	private TextView timeline_comments_num;
	private TextView praise_num;

	/**
	 * Set from each successful page response and compared with curPage to decide whether
	 * pull-to-load stays enabled.
	 */
	private Integer totalPage;
	/**
	 * One-based page number; load-more increments it before the request, and the failure callbacks
	 * roll it back for action 3.
	 */
	private int curPage = 1;
	/**
	 * Last known feed ID, used by the retry button and by load-more when mViewFeed gives no ID.
	 */
	private String feedID;

	private SoundManager mSoundManager;

	protected Blank2View blankView;
	private RelativeLayout view_loader;
	private RelativeLayout web_error;
	private Button button_try_again;

	/**
	 * Kinds of change sent by exit(); the comment entries are guarded against duplicates,
	 * "feed_praise" is added on every toggle, and a deletion clears the list before adding
	 * "feed_delete".
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();// 需要发送的广播

	@Override
	protected int getContentView() {
		return R.layout.activity_feed_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();

		mIntent = mActivity.getIntent();
		mViewFeed = (MFeed) mIntent.getSerializableExtra("mFeed");
		category = mIntent.getIntExtra("mFrom", FROM_NORMAL);

		mCommentList = new ArrayList<>();

		commentService = new CommentService(mContext);
		feedService = new FeedService(mContext);

		// 判断广播是否已经注册
		if (commentReceiver == null) {
			// The receiver is created at most once per instance; onDestroy unregisters it and
			// nulls the field.
			commentReceiver = new CommentReceiver();
			IntentFilter msgFilter = new IntentFilter();
			msgFilter.addAction("comment");
			msgFilter.addAction("feedrange");
			// RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps from
			// reaching this receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(commentReceiver, msgFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(commentReceiver, msgFilter);
			}
		}

		mSoundManager = new SoundManager(mContext);
	}

	@Override
	protected void findView() {
		// The floating bottom bar starts hidden; the scroll listener in initHeadView shows it once
		// the feed header scrolls away.
		this.feedBottomView = (RelativeLayout) this.findViewById(R.id.bottom_detail);
		this.feedBottomView.setBackgroundColor(getResources().getColor(R.color.color_white));
		this.feedBottomView.setVisibility(View.GONE);

		this.commentListview = (MUListView) this.findViewById(R.id.mulistview);
		// processLogic turns this off again; the first page response then sets it from totalPage.
		this.commentListview.setPullLoadEnable(true);

		this.bottom_rl = (RelativeLayout) this.findViewById(R.id.bottom_rl);
		this.bottom_comment_ll = this.findViewById(R.id.bottom_comment_ll);
		this.bottom_praise_ll = this.findViewById(R.id.bottom_praise_ll);
		this.bottom_praise_icon = (TextView) this.findViewById(R.id.bottom_praise_icon);
		this.bottom_praise_text = (TextView) this.findViewById(R.id.bottom_praise_text);
		this.bottom_fav_ll = this.findViewById(R.id.bottom_fav_ll);
		this.bottom_fav_icon = (TextView) this.findViewById(R.id.bottom_fav_icon);
		this.bottom_fav_text = (TextView) this.findViewById(R.id.bottom_fav_text);
	}

	@Override
	protected void setListener() {
		this.bottom_comment_ll.setOnClickListener(this);
		this.bottom_fav_ll.setOnClickListener(this);
		this.commentListview.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Falls back to the cached feedID when the feed or its ID is empty.
				if (mViewFeed != null && !StringUtil.isEmpty(mViewFeed.getFeedID())) {
					feedID = mViewFeed.getFeedID();
				}
				// Action 3 appends. Example: curPage 1 requests page 2 and becomes 2; if the
				// request then fails, the failure callbacks set it back to 1.
				loadLvCommentData(mAccessToken, mCommunityID, ++curPage, 20, feedID, "1", 3);
			}
		});
	}

	@Override
	public void onClickEvent(final View view) {
		switch (view.getId()) {
		// 跳转到留言
		case R.id.bottom_comment_ll:
			// CATEGORY 0 replies to the feed itself; clickComment uses 1 together with the tapped
			// comment.
			Intent commentIntent = new Intent(mContext, CommentActivity.class);
			commentIntent.putExtra("CATEGORY", 0);
			commentIntent.putExtra("mFeed", mViewFeed);
			startActivity(commentIntent);
			break;
		// 收藏
		case R.id.bottom_fav_ll:
			final FavoriteService favorite = ServiceFactory.getFavoriteService(mContext);

			if (mViewFeed == null || mViewFeed == null) {
				showShortToast("网络出现异常，请稍后重试");
				break;
			}

			// A collStatus of 1 means already favorited, so the tap cancels; null or any other
			// value counts as not favorited and adds.
			if (mViewFeed.getCollStatus() != null && 1 == mViewFeed.getCollStatus()) {
				progressShow("已收藏", true);
				favorite.cancel(mViewFeed, "1", mCommunityID, new DefaultDataCallbackHandler<Void, Void, Integer>() {
					@Override
					public void onSuccess(Integer result) {
						// Model, colours and label are updated only after the server confirms, and
						// the new collection count comes from the server result.
						mViewFeed.setCollStatus(0);
						mViewFeed.setCollectionNum(result);
						bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
						bottom_fav_text.setTextColor(getResources().getColor(R.color.color_666666));
						bottom_fav_text.setText("收藏");
						// The two favorite entries replace each other so the broadcast reflects
						// the last outcome; remove drops only a single occurrence.
						broadcastTypeList.add("feed_favorite_cancel");
						broadcastTypeList.remove("feed_favorite");
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException e) {
						showShortToast("取消收藏失败");
						super.onError(e);
					}

					@Override
					public void onHandleFinal() {
						progressHide();
						super.onHandleFinal();
					}

				});
			} else {
				progressShow("正在收藏", true);
				MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");
				favorite.add(mViewFeed, "1", mCommunityID, new DefaultDataCallbackHandler<Void, Void, Integer>() {
					@Override
					public void onSuccess(Integer result) {
						mViewFeed.setCollStatus(1);
						mViewFeed.setCollectionNum(result);
						bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
						bottom_fav_text.setTextColor(getResources().getColor(R.color.color_ff8833));
						bottom_fav_text.setText("已收藏");
						broadcastTypeList.remove("feed_favorite_cancel");
						broadcastTypeList.add("feed_favorite");
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException e) {
						showShortToast("收藏失败");
						super.onError(e);
					}

					@Override
					public void onHandleFinal() {
						progressHide();
						super.onHandleFinal();
					}

				});
			}
			break;
		// 刷新
		case R.id.button_try_again:
			// Retry shows the loader and reloads the current page with action 1, which replaces
			// the list.
			setNotification(NOTIFICATION_REFRESH);
			loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID, "1", 1);
			break;
		default:
			// Any other click routed here just reveals the bottom action bar.
			this.bottom_rl.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Later code only edits mCommentList in place and then notifies the adapter; it never
		// assigns a new list to the field.
		this.commentAdapter = new CommentAdapter(mContext, this.mCommentList, this.mAccessToken, this.mUserID, this.mCommunityID);
		this.commentAdapter.setCommentListener(new CommentAdapter.CommentListener() {
			@Override
			public void longClickComment(final MComment comment) {
				if (comment != null) {
					FeedDetailFrament.this.showDialog(comment);
				}

			}

			@Override
			public void clickComment(final MComment comment) {
				if (comment != null && mViewFeed != null) {
					Intent commentIntent = new Intent(FeedDetailFrament.this.mContext, CommentActivity.class);
					commentIntent.putExtra("CATEGORY", 1);
					commentIntent.putExtra("mFeed", FeedDetailFrament.this.mViewFeed);
					commentIntent.putExtra("comment", comment);
					FeedDetailFrament.this.startActivity(commentIntent);
				}
			}
		});
		// Stays off until the first page response compares curPage with totalPage.
		this.commentListview.setPullLoadEnable(false);

		// Builds the headers, footer and adapter and starts the first comment request.
		setFeed();

		// 针对评论的点击事件过来的，直接滚动到评论列表
		if (FeedDetailFrament.FROM_COMMENT == this.category) {
			// Position 0 is the feed header, so selecting 1 brings the rows below it to the top;
			// the reset to FROM_NORMAL keeps this from repeating.
			this.commentListview.setSelection(1);
			this.category = FeedDetailFrament.FROM_NORMAL;
		}
	}

	/**
	 * 
	 * 说明：加载头部feed数据
	 */
	public void setFeed() {
		if (mViewFeed != null) {
			// Remembers the ID so retry and load-more still have it if the feed gives none later.
			this.feedID = mViewFeed.getFeedID();
			BaseFeedOnClickListener.readFeed(mViewFeed, mContext);
		}
		// Headers and the footer are added before setAdapter, as older Android versions require,
		// and initBottonView must run before setNotification because it creates the footer views
		// that setNotification toggles.
		initHeadView();
		initBottonView();
		this.commentListview.setAdapter(commentAdapter);
		// Any later call to setFeed starts paging again from the first page.
		curPage = 1;
		setNotification(NOTIFICATION_REFRESH);
		loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID, "1", 1);
	}

	/**
	 * 
	 * 说明：加载完成
	 */
	private void onLoad() {
		// Called on every response path so the load-more spinner never stays visible.
		this.commentListview.stopLoadMore();
	}

	/**
	 * 
	 * 说明：加载评论数据
	 * 
	 * @param token
	 * @param communityID
	 * @param page
	 * @param count
	 * @param sourceID
	 * @param sourceType
	 * @param action
	 */
	private void loadLvCommentData(String token, String communityID, int page, int count, String sourceID, String sourceType, final int action) {
		// Page and count go out as strings. Action codes: 1 for the first load or retry, 2 after a
		// comment was sent, 3 for load-more.
		this.commentService.getComments(token, communityID, page + "", count + "", sourceID, sourceType, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				// Stays null when the response object is null; the sync below then sets a non-null
				// feed count to 0.
				Long mCommentNum = null;
				if (obj != null) {
					onLoad();

					@SuppressWarnings("unchecked")
					MPageObject<MComment> mPageObject = (MPageObject<MComment>) obj;

					mCommentNum = mPageObject.getTotalNumber();
					totalPage = mPageObject.getTotalPage();

					// Example with totalPage 3: curPage 2 keeps pull-to-load on, 3 turns it off.
					// With no comments, a totalPage of 0 and curPage 1 take the first branch,
					// which shows the empty footer and returns before both the list update and the
					// feed-count sync.
					if (curPage > totalPage) {
						FeedDetailFrament.this.commentListview.setPullLoadEnable(false);
						resetNullView(FeedDetailFrament.this.mCommentList == null || FeedDetailFrament.this.mCommentList.size() == 0);
						return;
					} else if (curPage == totalPage) {
						FeedDetailFrament.this.commentListview.setPullLoadEnable(false);
					} else {
						FeedDetailFrament.this.commentListview.setPullLoadEnable(true);
					}

					// 加载更多时追加，其他情况替换
					if (3 != action) {
						// Actions 1 and 2 replace the list with the fetched page; only action 3
						// appends to it.
						FeedDetailFrament.this.mCommentList.clear();
					}
					FeedDetailFrament.this.mCommentList.addAll(mPageObject.getContent());

					// Picks the empty footer when nothing is listed and hides all footer states
					// otherwise.
					resetNullView(FeedDetailFrament.this.mCommentList == null || FeedDetailFrament.this.mCommentList.size() == 0);

					FeedDetailFrament.this.commentAdapter.notifyDataSetChanged();

					if (mCommentList != null && 3 != action) {
						// Header counts change only on replacing loads, not on load-more.
						setCommentNum((int) mCommentNum.longValue());
					}
				}

				if (mViewFeed != null) {
					Integer cnum = mViewFeed.getCommentsNum();
					// Null-aware comparison: the feed's count is overwritten only when it differs
					// from the server total, and a null total is stored as 0.
					if ((cnum == null && mCommentNum != null) || (cnum != null && mCommentNum == null) || (mCommentNum != null && cnum != null && cnum.intValue() != mCommentNum.intValue())) {
						mViewFeed.setCommentsNum(mCommentNum != null ? mCommentNum.intValue() : 0);
					}

					// Recorded once and persisted through updateFeed after every successful load
					// that has a feed, even if the count did not change.
					if (!broadcastTypeList.contains("comment_insert")) {
						broadcastTypeList.add("comment_insert");
					}
					ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mViewFeed);
				}
			}

			@Override
			public void onRequestError(Object msg, boolean paramBoolean) {
				onLoad();
				// Rolls back only when curPage still equals the failed page. Example: page 3 fails
				// while curPage is 3, so curPage becomes 2; if a broadcast had already reset it to
				// 1, nothing changes.
				if (3 == action && curPage == page) {
					curPage--;
				}
				ToastUtil.showMessage(mContext, "服务器忙，请稍候再试");

				// The error footer with its retry button replaces an empty list only; comments
				// already shown stay and only the toast appears.
				if (mCommentList != null && mCommentList.size() == 0) {
					setupNullView();
					setNotification(NOTIFICATION_WIFI);
				}
			}

			@Override
			public void onNoNetwork(String msg, boolean paramBoolean) {
				// Same rollback rule as onRequestError, with the message supplied by the service.
				if (3 == action && curPage == page) {
					curPage--;
				}
				ToastUtil.showMessage(mContext, msg);

				if (mCommentList != null && mCommentList.size() == 0) {
					setupNullView();
					setNotification(NOTIFICATION_WIFI);
				}
				onLoad();
			}

			@Override
			public void onLocaleError(String msg, boolean paramBoolean) {
				// Same handling as onNoNetwork.
				if (3 == action && curPage == page) {
					curPage--;
				}
				ToastUtil.showMessage(mContext, msg);

				if (mCommentList != null && mCommentList.size() == 0) {
					setupNullView();
					setNotification(NOTIFICATION_WIFI);
				}
				onLoad();
			}
		});
	}

	/**
	 * 
	 * 说明：设置空白布局
	 */
	private void resetNullView(boolean isEmpty) {
		// Resizes the footer first, then shows either the empty message or no footer state at all.
		setupNullView();
		if (isEmpty) {
			setNotification(NOTIFICATION_NULL);
		} else {
			setNotification(NOTIFICATION_NO);
		}
	}

	/**
	 * 
	 * 说明：设置底部布局
	 */
	private void initBottonView() {
		this.footer_listview = View.inflate(this.mContext, R.layout.footer_listview, null);
		this.blankView = (Blank2View) footer_listview.findViewById(R.id.blankView);
		this.blankView.setBlankImageAndText("common_iconLeft26_share", R.string.no_comment2);

		this.view_loader = (RelativeLayout) footer_listview.findViewById(R.id.view_loader);
		this.web_error = (RelativeLayout) footer_listview.findViewById(R.id.web_error);
		this.button_try_again = (Button) web_error.findViewById(R.id.button_try_again);
		this.button_try_again.setOnClickListener(this);

		this.commentListview.addFooterView(this.footer_listview);
		if (mViewFeed != null) {
			this.bottom_rl.setVisibility(View.VISIBLE);

			if (mViewFeed.getCollStatus() != null && 1 == mViewFeed.getCollStatus()) {
				this.bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
				this.bottom_fav_text.setTextColor(getResources().getColor(R.color.color_ff8833));
				this.bottom_fav_text.setText("已收藏");
			} else {
				this.bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
				this.bottom_fav_text.setTextColor(getResources().getColor(R.color.color_666666));
				this.bottom_fav_text.setText("收藏");
			}
		} else {
			this.bottom_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 说明：设置提示信息
	 * 
	 * @param notification
	 */
	public void setNotification(int notification) {
		// NOTIFICATION_NULL shows only the blank view, NOTIFICATION_WIFI only the error block,
		// NOTIFICATION_REFRESH only the loader; NOTIFICATION_NO hides all three.
		this.blankView.setVisibility(NOTIFICATION_NULL == notification ? View.VISIBLE : View.GONE);
		this.web_error.setVisibility(NOTIFICATION_WIFI == notification ? View.VISIBLE : View.GONE);
		this.view_loader.setVisibility(NOTIFICATION_REFRESH != notification ? View.GONE : View.VISIBLE);
	}

	/**
	 * 
	 * 说明：设置内容页
	 */
	public void setupNullView() {
		// The footer content is sized to fill the screen left below the list content, so the empty
		// or error message stays in view.
		final RelativeLayout contentRL = (RelativeLayout) this.footer_listview.findViewById(R.id.contentRL);
		final ViewGroup.LayoutParams params = contentRL.getLayoutParams();

		// Example: view height 1920 px, 44 dp at density 3 gives 132 px, bottom bar 144 px, list
		// content 1000 px, so the footer gets 644 px; a negative result is clamped to 0.
		if (ScreenUtil.getViewHeight(mActivity) != 0) {
			int height = ScreenUtil.getViewHeight(mActivity) - DensityUtil.dip2px(mContext, 44) - this.bottom_rl.getHeight() - FeedViewUtils.countPullLvHeight(this.commentListview);
			params.height = (height > 0 ? height : 0);
			contentRL.setLayoutParams(params);
		} else {
			// A zero height means layout has not happened yet, so the calculation waits for the
			// next global layout pass.
			mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int height = ScreenUtil.getViewHeight(mActivity) - DensityUtil.dip2px(mContext, 44) - FeedDetailFrament.this.bottom_rl.getHeight() - FeedViewUtils.countPullLvHeight(commentListview);
					params.height = (height > 0 ? height : 0);
					contentRL.setLayoutParams(params);
					// Removed after the first pass so the footer is sized only once.
					mActivity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
	}

	/**
	 * 
	 * 说明：设置头部视图
	 */
	private void initHeadView() {
		// The feed's type selects which BaseFeedView subclass renders the header.
		ViewType viewType = FeedViewUtils.viewTypeWithFeed(mViewFeed);

		@SuppressWarnings("unchecked")
		Class<? extends BaseFeedView> viewClass = viewType.viewClass();
		Constructor<? extends BaseFeedView> constructor;
		try {
			// getConstructor finds only a public constructor with exactly these parameter types:
			// Context, GlobalApplication and Integer.
			constructor = viewClass.getConstructor(new Class[] { Context.class, GlobalApplication.class, Integer.class });
			headView = constructor.newInstance(mContext, mApplication, BaseFeedView.FEED_VIEW_DETAIL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		headView.buildView();
		// Headers are added in order, so the feed view sits at position 0, followed by the count
		// row and the praise row.
		commentListview.addHeaderView(headView);

		headView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mViewFeed != null) {
					// Copy is offered unless infoType is "5" and subType is "0" together;
					// returning false leaves the long click unconsumed.
					if (!"5".equals(mViewFeed.getInfoType()) || !"0".equals(mViewFeed.getSubType())) {
						showDialog(mViewFeed.getContent());
					}
				}
				return false;
			}
		});

		detailOperateView = View.inflate(mContext, R.layout.footer_detail_operate, null);
		// Kept for the delete listener, which hides this part of the count row.
		final View bottom_detail = detailOperateView.findViewById(R.id.bottom_detail);
		commentListview.addHeaderView(detailOperateView);

		detailPraiseView = View.inflate(mContext, R.layout.footer_detail_praise, null);
		final View detail_bottom_ll = detailPraiseView.findViewById(R.id.detail_bottom_ll);
		commentListview.addHeaderView(detailPraiseView);

		// Must run after both rows are inflated and before setupBottomView writes into their text
		// views.
		findHeaderView();

		setupBottomView(mViewFeed);
		// When the first visible item is past position 0 (the feed header scrolled off), the
		// floating bottom bar appears; back at the top it hides, so the counts are never shown
		// twice.
		this.commentListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > 0) {
					feedBottomView.setVisibility(View.VISIBLE);
				} else {
					feedBottomView.setVisibility(View.GONE);
				}
			}
		});
		headView.setOnFeedDeleteListener(new BaseFeedView.OnFeedDeleteListener() {
			@Override
			public void onDelete() {
				// After a delete both header rows and the floating bar are hidden, and the scroll
				// listener is removed so the bar cannot reappear.
				bottom_detail.setVisibility(View.GONE);
				detail_bottom_ll.setVisibility(View.GONE);
				feedBottomView.setVisibility(View.GONE);
				commentListview.setOnScrollListener(null);
			}
		});
		// Position 0 because the header shows the feed itself, not a list row.
		headView.setFeed(0, FeedViewUtils.feedToViewFeed(mViewFeed));// headView
																		// 数据是
																		// feed
																		// 本身
	}

	/**
	 * 
	 * 说明：找到视图的引用
	 */
	private void findHeaderView() {
		// The floating bar and the header count row use the same IDs, so each count is written to
		// both copies.
		this.timeline_comments_num = (TextView) feedBottomView.findViewById(R.id.timeline_comments_num);
		this.timeline_forward_num = (TextView) feedBottomView.findViewById(R.id.timeline_forward_num);
		this.praise_num = (TextView) feedBottomView.findViewById(R.id.praise_num);

		this.timeline_comments_num_head = (TextView) detailOperateView.findViewById(R.id.timeline_comments_num);
		this.timeline_forward_num_head = (TextView) detailOperateView.findViewById(R.id.timeline_forward_num);
		this.praise_num_head = (TextView) detailOperateView.findViewById(R.id.praise_num);

		this.praise_persons_ll = (RelativeLayout) detailPraiseView.findViewById(R.id.praise_persons_ll);
		this.praise_persons = (TextView) detailPraiseView.findViewById(R.id.praise_persons);

		this.read_persons_ll = (RelativeLayout) detailPraiseView.findViewById(R.id.read_persons_ll);
		this.read_persons = (TextView) detailPraiseView.findViewById(R.id.read_persons);
	}

	/**
	 * 
	 * 说明：设置底部视图
	 * 
	 * @param viewFeed
	 */
	public void setupBottomView(final MFeed viewFeed) {
		// With no feed both header rows are hidden and no counts are set.
		if (viewFeed == null) {
			this.detailOperateView.setVisibility(View.GONE);
			this.detailPraiseView.setVisibility(View.GONE);
		} else {
			setCommentNum(viewFeed.getCommentsNum());
			this.timeline_forward_num.setText("转发 " + viewFeed.getForwardNum());
			this.timeline_forward_num_head.setText("转发 " + viewFeed.getForwardNum());

			setPraise(viewFeed);

			// The reader row appears only when at least one reader is counted; tapping it opens
			// the reader list for this feed.
			if (viewFeed.getRead() != null && viewFeed.getRead().getCount() > 0) {
				this.read_persons_ll.setVisibility(View.VISIBLE);
				this.read_persons.setText(viewFeed.getRead().getCount() + "人阅读");

				// 阅读详情
				read_persons_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, FeedReadActionActivity.class);
						intent.putExtra("feed", viewFeed);
						mContext.startActivity(intent);
					}
				});
			} else {
				this.read_persons_ll.setVisibility(View.GONE);
			}

		}
	}

	private void setCommentNum(Integer commentsNum) {
		// A null count is displayed as 0 in both copies.
		if (commentsNum == null) {
			commentsNum = 0;
		}
		this.timeline_comments_num.setText("回复 " + commentsNum);
		this.timeline_comments_num_head.setText("回复 " + commentsNum);
	}

	private void setPraise(MFeed mFeed) {
		// With no praise object, no click listener is attached to the praise button and the
		// praiser row is hidden.
		final MFeedAction praise = mFeed.getPraise();
		if (praise != null) {
			this.bottom_praise_ll.setOnClickListener(new POnClickListener(mFeed));
			// Colours come from skinManager here, while the favorite button reads its colours
			// directly from resources.
			if (praise.isOperated()) {
				this.bottom_praise_icon.setTextColor(this.skinManager.getColorValue(R.color.color_fc667f));
				this.bottom_praise_text.setTextColor(this.skinManager.getColorValue(R.color.color_fc667f));
				this.bottom_praise_text.setText("已赞");
			} else {
				this.bottom_praise_icon.setTextColor(this.skinManager.getColorValue(R.color.color_666666));
				this.bottom_praise_text.setTextColor(this.skinManager.getColorValue(R.color.color_666666));
				this.bottom_praise_text.setText("赞");
			}

			final Integer count = praise.getCount();
			// Null or 0 shows 0, and counts above 99 are capped. Example: 150 shows "99+", 42
			// shows "42".
			if (count != null && count != 0) {
				final String s = (count > 99 ? "99+" : (count + ""));
				this.praise_num.setText("赞 " + s);
				this.praise_num_head.setText("赞 " + s);
			} else {
				this.praise_num.setText("赞 " + 0);
				this.praise_num_head.setText("赞 " + 0);
			}

			final List<MActionPerson> personList = praise.getPersonList();
			if (personList != null && personList.size() > 0) {
				this.praise_persons_ll.setVisibility(View.VISIBLE);
				this.praise_persons_ll.setVisibility(View.VISIBLE);
				// Names are joined with a separator and the loop stops once the text passes 30
				// characters. Example: with 20-character names, the second name brings the length
				// to 41, so only two names are shown. An entry with no name still adds a
				// separator.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < personList.size(); i++) {
					final MActionPerson mActionPerson = personList.get(i);
					if (i != 0) {
						sb.append("、");
					}
					if (mActionPerson != null && !StringUtil.isEmpty(mActionPerson.getPersonName())) {
						sb.append(mActionPerson.getPersonName());
					}
					if (sb.length() > 30) {
						break;
					}
				}

				// 赞的人点击
				this.praise_persons_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap opens the full praiser list with the feed ID, count and the
						// unshortened person list.
						IntentUtil.openPraisePersonList(mContext, mFeed.getFeedID(), praise.getCount(), personList);
					}
				});

				this.praise_persons.setText(sb.toString());
			} else {
				this.praise_persons_ll.setVisibility(View.GONE);
			}
		} else {
			this.praise_persons_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 说明：发送详情页中变更的广播
	 */
	public void exit() {
		// Nothing is sent if no change was recorded; the ArrayList is cast so it can travel as a
		// Serializable extra.
		if (!broadcastTypeList.isEmpty()) {
			Intent msgIntent = new Intent();
			msgIntent.setAction("feed");
			msgIntent.putExtra("type", (Serializable) broadcastTypeList);
			msgIntent.putExtra("feed", this.mViewFeed);
			mContext.sendBroadcast(msgIntent);
		}
	}

	/**
	 * 复制dialog
	 * 
	 */
	private void showDialog(final String content) {
		List<String> items = new ArrayList<String>();
		items.add("复制全文");
		showAlert(mContext, "操作", items, new DialogUtil.OnDialogItemClickListener() {
			@Override
			public void onDialogItemClick(int item) {
				switch (item) {
				case 0:// 复制全文
					// getSystemService returns android.content.ClipboardManager, which extends the
					// older android.text class used for this cast.
					final ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(SpannableUtil.getText(content));
					break;
				}
			}
		}, null);
	}

	/**
	 * 
	 * 说明：接收评论和可见范围变更的广播
	 */
	private class CommentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "comment" and "feedrange" actions are registered in initData.
			if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					// A sent comment reloads from the first page with action 2, replacing the list
					// so the new comment shows up.
					curPage = 1;

					if (mViewFeed != null) {
						loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, mViewFeed.getFeedID(), "1", 2);
					} else {
						loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID, "1", 2);
					}
				}
			} else if ("feedrange".equals(action)) {
				Serializable rangeExtra = intent.getSerializableExtra("range");
				// The range update is ignored unless the extra is an MFeedRange of this feed, the
				// feed already has a range and the header view exists.
				if (!(rangeExtra instanceof MFeedRange) || mViewFeed == null || mViewFeed.getRange() == null || headView == null
						|| !mViewFeed.getFeedID().equals(intent.getStringExtra("feedID"))) {
					return;
				}
				MFeedRange range = (MFeedRange) rangeExtra;

				List<MActionPerson> persons = range.getPersons();
				if (persons == null) {
					return;
				}
				StringBuilder idSb = new StringBuilder(), nameSb = new StringBuilder();
				for (MActionPerson person : persons) {
					if (person == null) {
						continue;
					}
					idSb.append(person.getPersonID()).append(";");
					nameSb.append(person.getPersonName()).append(";");
				}
				if (idSb.length() > 0) {
					idSb.deleteCharAt(idSb.length() - 1);
					nameSb.deleteCharAt(nameSb.length() - 1);
				}
				// The new persons replace the feed's range, and the header is rebound to show
				// them.
				mViewFeed.getRange().setPersons(persons);

				headView.setFeed(0, FeedViewUtils.feedToViewFeed(mViewFeed));
			}
		}
	}

	/**
	 * 
	 * 说明：赞
	 */
	class POnClickListener implements View.OnClickListener {
		/**
		 * setupBottomView passes mViewFeed to setPraise, so toggles here change the same feed that
		 * exit() broadcasts.
		 */
		private MFeed feed;

		public POnClickListener(MFeed _feed) {
			this.feed = _feed;
		}

		@Override
		public void onClick(View v) {
			if (feed.getPraise() == null) {
				DJToastUtil.showMessage(mContext, "该信息不能进行赞操作，请联系管理员");
			} else {
				// The praise is updated optimistically before the request. Example: count 5, not
				// praised, becomes praised with 6; on failure restorePraise puts back false, 5 and
				// the old list.
				final boolean isPraise = (!feed.getPraise().isOperated());
				feed.getPraise().setOperated(isPraise);
				final int praiseCount = (feed.getPraise().getCount() == null ? 0 : feed.getPraise().getCount());
				// The copy is taken before the live list gets the user added or removed below, so
				// a rollback can restore it.
				final List<MActionPerson> oldPersons = feed.getPraise().getPersonList() == null ? null
						: new ArrayList<MActionPerson>(feed.getPraise().getPersonList());
				feed.getPraise().setCount((isPraise ? (praiseCount + 1) : (praiseCount - 1)));

				if (isPraise) {
					final MActionPerson actionPerson = new MActionPerson();
					actionPerson.setPersonID(mUserID);
					actionPerson.setPersonName(DJCacheUtil.read("personName"));
					// If the feed has no person list, the count still changes but no person is
					// added.
					if (feed.getPraise().getPersonList() != null) {
						feed.getPraise().getPersonList().add(0, actionPerson);
					}
				} else {
					if (feed.getPraise().getPersonList() != null) {
						for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
							final MActionPerson actionPerson = feed.getPraise().getPersonList().get(i);
							// Only the first entry carrying the current user's ID is removed.
							if (actionPerson != null && mUserID.equals(actionPerson.getPersonID())) {
								feed.getPraise().getPersonList().remove(i);
								break;
							}
						}
					}
				}
				// Added on every toggle, so the list can hold this entry more than once.
				broadcastTypeList.add("feed_praise");

				setPraise(feed);

				final FeedService feedService = new FeedService(mContext);
				if (isPraise) {
					MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
					feedService.insertPraise(mAccessToken, feed.getFeedID(), DJCacheUtil.readCommunityID(), new IDataCallback() {
						@Override
						public void onSuccess(Object obj, boolean paramBoolean) {
							// On success the changed feed is written through updateFeed; the
							// screen already shows the new state.
							ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, feed);
						}

						@Override
						public void onRequestError(Object obj, boolean paramBoolean) {
							restorePraise(!isPraise, praiseCount, oldPersons);
							DJToastUtil.showMessage(mContext, "赞操作失败!");
						}

						@Override
						public void onNoNetwork(String msg, boolean paramBoolean) {
							restorePraise(!isPraise, praiseCount, oldPersons);
							DJToastUtil.showMessage(mContext, "赞操作失败，请检查你的网络");
						}

						@Override
						public void onLocaleError(String msg, boolean paramBoolean) {
							restorePraise(!isPraise, praiseCount, oldPersons);
							DJToastUtil.showMessage(mContext, "赞操作失败!");
						}
					});
				} else {
					feedService.deletePraise(mAccessToken, feed.getFeedID(), DJCacheUtil.readCommunityID(), new IDataCallback() {
						@Override
						public void onSuccess(Object obj, boolean paramBoolean) {
							ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, feed);
						}

						@Override
						public void onRequestError(Object obj, boolean paramBoolean) {
							restorePraise(!isPraise, praiseCount, oldPersons);
							DJToastUtil.showMessage(mContext, "赞操作失败!");
						}

						@Override
						public void onNoNetwork(String msg, boolean paramBoolean) {
							restorePraise(!isPraise, praiseCount, oldPersons);
							DJToastUtil.showMessage(mContext, "赞操作失败，请检查你的网络");
						}

						@Override
						public void onLocaleError(String msg, boolean paramBoolean) {
							restorePraise(!isPraise, praiseCount, oldPersons);
							DJToastUtil.showMessage(mContext, "赞操作失败!");
						}
					});
				}
			}

		}

		/** Puts the praise back as it was before the request. */
		private void restorePraise(boolean operated, int count, List<MActionPerson> persons) {
			// Called with the pre-toggle flag, the original count and the snapshot, which is null
			// when the feed had no list; the button is then redrawn.
			feed.getPraise().setOperated(operated);
			feed.getPraise().setCount(count);
			feed.getPraise().setPersonList(persons);
			setPraise(feed);
		}
	}

	@Override
	public void getShareMessage(ShareUtils shareUtils, int platformType) {
		// The progress dialog stays up until ShareManager reports either onPrepare or onError.
		progressShow("加载中，请稍候...", false);
		ShareManager shareManager = new ShareManager();
		ShareManager.OnShareListener shareListener = new ShareManager.OnShareListener() {
			@Override
			public void onPrepare(String url, String title, String descrition, Bitmap bitmap, String imageUrl) {
				progressHide();
				ShareMessage shareMessage = new ShareMessage();
				// For platform type 2 the description also serves as the title.
				if (platformType == 2) {
					shareMessage.setTitle(descrition);
				} else {
					shareMessage.setTitle(title);
				}
				shareMessage.setDescription(descrition);
				shareMessage.setUrl(url);
				shareMessage.setImageUrl(imageUrl);
				shareUtils.shareMessage(bitmap, shareMessage);
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				progressHide();
				DJToastUtil.showMessage(mContext, errorMessage);
			}
		};
		shareManager.shareWeixin(mContext, mAccessToken, mCommunityID, mViewFeed, shareListener);
	}

	@Override
	public void shareOperate(int type) {
		switch (type) {
		case 2: // 举报
			if (mViewFeed != null) {
				// Opens the tipoff web page with the feed ID and message type "1" in a
				// TipoffParam.
				Intent tipoffIntent = new Intent(mContext, WebActivity.class);
				tipoffIntent.putExtra("category", 14);
				tipoffIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
				tipoffIntent.putExtra("title", "举报");
				TipoffParam tipoffParam = new TipoffParam();
				tipoffParam.setTipoffedMsgID(mViewFeed.getFeedID());
				tipoffParam.setTipoffedMsgType("1");
				tipoffIntent.putExtra("tipoff", tipoffParam);
				startActivity(tipoffIntent);
			} else {
				ToastUtil.showMessage(mContext, "要举报的内容不存在或者已删除");
			}
			break;
		case 3: // 删除
			// Deleting is refused unless the experience state is ExpStateNo.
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
					progressShow("正在删除", false);
					// On success the cached feed is removed, pending broadcasts are replaced by
					// "feed_delete" and the activity finishes; onDestroy then sends that broadcast
					// through exit().
					feedService.deleteFeed(mAccessToken, mViewFeed.getFeedID(), mCommunityID, new IDataCallback() {
						@Override
						public void onSuccess(Object obj, boolean paramBoolean) {
							progressHide();
							ServiceFactory.getFeedService(mContext).removeFeed(mCommunityID, mViewFeed.getFeedID());

							broadcastTypeList.clear();
							broadcastTypeList.add("feed_delete");
							mActivity.finish();
						}

						@Override
						public void onRequestError(Object obj, boolean paramBoolean) {
							progressHide();
							// An error toast appears only when the callback's flag is true.
							if (paramBoolean) {
								if (obj instanceof MError) {
									MError errorVo = (MError) obj;
									showShortToast(errorVo.getErrorMessage());
								} else {
									showShortToast("获取失败");
								}
							}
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
			});
			break;
		case 4: // 转发
			MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedFWD");
			// Forwarding opens NewActivity with "from" 1 and this feed.
			Intent newIntent = new Intent(mContext, NewActivity.class);
			newIntent.putExtra("from", 1);
			newIntent.putExtra("feed", mViewFeed);
			mContext.startActivity(newIntent);
			break;
		}
	}

	public void setmCommunityID(String mCommunityID) {
		// Changes the community used by later requests and by the feed updates.
		this.mCommunityID = mCommunityID;
	}

	@Override
	public String getPageID() {
		return "FeedDetail";
	}

	@Override
	public void onStart() {
		// The sound listener is registered only while the fragment is started; onStop unregisters
		// it.
		mSoundManager.registerListener();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Any playing media stops when the fragment is no longer visible.
		MediaPlayerUtil.stop();
		mSoundManager.unregisterListener();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (commentReceiver != null) {
			// Unregistered before exit() so no late comment broadcast triggers a reload during
			// teardown.
			mContext.unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}

		exit();
		super.onDestroy();
	}

	/**
	 * 
	 * 说明：评论的操作dialog（复制、删除）
	 */
	private void showDialog(final MComment comment) {
		List<String> items = new ArrayList<String>();
		items.add("复制");

		// Delete is offered to the comment's author and to the feed's author; mUserID must not be
		// null here.
		if ((comment != null && mUserID.equals(comment.getAuthorID())) || (mViewFeed != null && mViewFeed.getAuthor() != null && mUserID.equals(mViewFeed.getAuthor().getAuthID()))) {
			items.add("删除");
		}

		showAlert(mContext, "操作", items, new DialogUtil.OnDialogItemClickListener() {
			@Override
			public void onDialogItemClick(int item) {
				// Item indices follow the order the items were added: 0 copies, 1 deletes.
				switch (item) {
				case 0: // 复制评论
					final ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(SpannableUtil.getText(comment.getMessage()));
					break;
				case 1: // 删除评论
					if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
						DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
						break;
					}

					showConfirmPrompt("提示", "确认删除此条回复吗？ ", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							commentService.deleteComment(mAccessToken, comment.getCommentID(), comment.getObjID(), Constants.C_iCommentSourceType_Feed, mCommunityID, new IDataCallback() {
								@Override
								public void onSuccess(Object obj, boolean paramBoolean) {
									// The comment is removed locally instead of reloading; the
									// header count drops by one and is shown no lower than 0.
									mCommentList.remove(comment);
									resetNullView(mCommentList == null || mCommentList.size() == 0);
									commentAdapter.notifyDataSetChanged();

									if (mViewFeed != null) {
										ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mViewFeed);

										int num = ((mViewFeed.getCommentsNum() == null) ? 0 : (mViewFeed.getCommentsNum() - 1));
										setCommentNum((num >= 0 ? num : 0));
										mViewFeed.setCommentsNum(num);
									}

									// Recorded once however many comments are deleted.
									if (!broadcastTypeList.contains("comment_delete")) {
										broadcastTypeList.add("comment_delete");
									}
								}

								@Override
								public void onRequestError(Object msg, boolean paramBoolean) {
									// Stops any load-more spinner still running when the deletion
									// fails.
									onLoad();
									if (paramBoolean) {
										if (msg instanceof MError) {
											MError errorVo = (MError) msg;
											showShortToast(errorVo.getErrorMessage());
										} else {
											showShortToast("获取失败");
										}
									}
								}

								@Override
								public void onNoNetwork(String msg, boolean paramBoolean) {
									showShortToast(msg);
								}

								@Override
								public void onLocaleError(String msg, boolean paramBoolean) {
									showShortToast(msg);
								}
							});
						}
					});
					break;
				}
			}
		}, null);
	}
}
