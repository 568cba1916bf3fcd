/*
 * Shows a paged list of communities the user can join, either all of them or only those under one
 * tag, and records the community the user joins. loadLayout reads the intent extras and cached
 * token and builds the adapter over mCommunityList, which every load callback appends to.
 * processLogic then attaches the adapter and requests page 1. Load-more and the hint view's reload
 * request further pages. A join, reported by the adapter listener or by a result for request code
 * 1, goes through onAddSuccess. That method caches the community, then either opens MainActivity
 * or returns result 528, depending on category.
 */
package com.cydetia.view.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.provider.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class AddCommunityActivity extends BaseTopActivity {

	private MUListView lv_community;

	private List<MCommunity> mCommunityList;
	private AddCommunityAdapter mAddCommunityAdapter;

	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;

	private HintView hintView;

	// 社区标签Id
	private String tID;
	private String tName;
	private String istag;
	/**
	 * Read from the "category" extra, or -1 if the extra is absent. The value 1 routes a join to
	 * MainActivity and makes the back key show the exit prompt; any other value returns to the
	 * caller.
	 */
	private int category;

	/**
	 * One-based number of the most recently requested page. Load-more increments it before each
	 * request, and processLogic resets it to 1.
	 */
	private int page = 1;

	@Override
	protected void loadLayout() {
		this.setContentView(R.layout.activity_add_comunity);

		category = getIntent().getIntExtra("category", -1);

		tID = getIntent().getStringExtra("tID");
		tName = getIntent().getStringExtra("tName");
		istag = getIntent().getStringExtra("istag");

		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();

		mCommunityList = new ArrayList<MCommunity>();

		// The adapter shares mCommunityList, so the load callbacks only append to that list and
		// call notifyDataSetChanged.
		mAddCommunityAdapter = new AddCommunityAdapter(AddCommunityActivity.this, mCommunityList, AddCommunityActivity.class.getSimpleName(), new AddCommunityAdapter.OnAddCommunityListener() {

			@Override
			public void onAddSuccess(String communityID, String communityName, String shortChain) {
				AddCommunityActivity.this.onAddSuccess(communityID, communityName, shortChain);
			}
		});
	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);

		if (!StringUtil.isBlank(tName)) {
			topbarView.setTitle(tName);
		} else {
			topbarView.setTitle(R.string.search_more);
		}

		lv_community = (MUListView) findViewById(R.id.lv_community);
		// Stays off until the first response reports that more pages exist than the one requested.
		lv_community.setPullLoadEnable(false);

		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// Reuses the current page value, so after a failed load-more this retries that
				// same page instead of going back to page 1.
				hintView.setState(HintView.STATE_LOADING);
				if (StringUtil.isBlank(tID)) {
					loadAllCommunity(mAccessToken, page, 20);
				} else {
					loadAllCommunityByTag(mAccessToken, page, 20);
				}
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		if ("communitytag".equals(istag)) {

		}
		lv_community.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				if (StringUtil.isBlank(tID)) {
					// Pre-increment, so after page 1 the next request is for page 2. The counter
					// stays advanced even if the request fails.
					loadAllCommunity(mAccessToken, ++page, 20);
				} else {
					loadAllCommunityByTag(mAccessToken, ++page, 20);
				}
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			// The left button cancels explicitly; the right button finishes without setting a
			// result.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.topbar_right:
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(lv_community, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void exit() {
		// The first button only dismisses the dialog and leaves the user on the list. The second
		// clears all cached data through exitApp and then opens LoginActivity.
		showConfirmPrompt("提示", "确定不加入任何社区吗？", "加入社区", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, "退出登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
				Intent second = new Intent(mContext,LoginActivity.class);
				startActivity(second);
			}
		});
	}

	@Override
	protected void processLogic() {

		lv_community.setAdapter(mAddCommunityAdapter);
		// Resetting here makes every initial load start from page 1.
		page = 1;

		// A blank tID selects the unfiltered endpoint; otherwise the list is limited to that tag.
		if (StringUtil.isBlank(tID)) {
			loadAllCommunity(mAccessToken, page, 20);
		} else {
			loadAllCommunityByTag(mAccessToken, page, 20);
		}

	}

	// 获取标签下的所有社区
	private void loadAllCommunityByTag(String token, Integer pageNum, Integer count) {

		CommunityService communityService = new CommunityService(mContext);

		communityService.getAllCommunitiesByTag(tID, token, pageNum, count, new IDataCallback() {

			@Override
			public void onSuccess(Object obj, boolean flag) {

				// The load-more footer is stopped before the data is checked, so it stops even
				// when nothing is appended.
				progressHide();
				onLoad();
				lv_community.setVisibility(View.VISIBLE);

				if (null != obj) {

					@SuppressWarnings("unchecked")
					MPageObject<MCommunity> pager = (MPageObject<MCommunity>) obj;
					pager.getTotalNumber().longValue();
					int pageCount = pager.getTotalPage();
					List<MCommunity> list = pager.getContent();

					// A page beyond the last appends nothing and disables loading. For example,
					// with totalPage 3, a request for page 4 stops here. With totalPage 0, page 1
					// also lands here and shows the blank hint.
					if (pageNum > pageCount) {
						lv_community.setPullLoadEnable(false);
						resetNullNotification();
						return;
					}

					// With totalPage 3, page 3 disables further loading, while page 2 keeps it
					// enabled.
					if (pageNum == pageCount) {
						lv_community.setPullLoadEnable(false);
					} else {
						lv_community.setPullLoadEnable(true);
					}
					mCommunityList.addAll(list);
					mAddCommunityAdapter.notifyDataSetChanged();
				}
				// A null result also reaches this call, so an empty list shows the blank hint.
				resetNullNotification();
			}

			@Override
			public void onRequestError(Object msg, boolean flag) {
				// An error hides the list even if earlier pages were already loaded.
				resetNetError();
				progressHide();
				onLoad();
			}

			@Override
			public void onNoNetwork(String msg, boolean flag) {
				resetNetError();
				progressHide();
				onLoad();
			}

			@Override
			public void onLocaleError(String msg, boolean flag) {
				resetNetError();
				progressHide();
				onLoad();
			}
		});

	}

	/**
	 * Same paging and hint handling as loadAllCommunityByTag, but without a tag filter.
	 */
	private void loadAllCommunity(String token, Integer pageNum, Integer count) {

		CommunityService communityService = new CommunityService(mContext);

		communityService.getAllCommunities(token, pageNum, count, new IDataCallback() {

			@Override
			public void onSuccess(Object obj, boolean flag) {

				progressHide();
				onLoad();
				lv_community.setVisibility(View.VISIBLE);

				if (null != obj) {

					@SuppressWarnings("unchecked")
					MPageObject<MCommunity> pager = (MPageObject<MCommunity>) obj;
					pager.getTotalNumber().longValue();
					int pageCount = pager.getTotalPage();
					List<MCommunity> list = pager.getContent();

					if (pageNum > pageCount) {
						lv_community.setPullLoadEnable(false);
						resetNullNotification();
						return;
					}

					if (pageNum == pageCount) {
						lv_community.setPullLoadEnable(false);
					} else {
						lv_community.setPullLoadEnable(true);
					}
					mCommunityList.addAll(list);
					mAddCommunityAdapter.notifyDataSetChanged();
				}
				resetNullNotification();

			}

			@Override
			public void onRequestError(Object msg, boolean flag) {
				resetNetError();
				progressHide();
				onLoad();
			}

			@Override
			public void onNoNetwork(String msg, boolean flag) {
				resetNetError();
				progressHide();
				onLoad();
			}

			@Override
			public void onLocaleError(String msg, boolean flag) {
				resetNetError();
				progressHide();
				onLoad();
			}
		});

	}

	/**
	 * Called from every callback branch so the list footer never keeps spinning.
	 */
	private void onLoad() {
		lv_community.stopLoadMore();
	}

	private void resetNetError() {
		lv_community.setVisibility(View.INVISIBLE);
		// 显示 异常提示
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_ERROR);
	}

	/**
	 * The blank hint appears only when nothing has loaded. Otherwise the hint is hidden, which
	 * also clears an earlier error state.
	 */
	private void resetNullNotification() {
		if (mCommunityList.size() == 0) {
			lv_community.setVisibility(View.INVISIBLE);
			// 显示 暂时没有提示
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		switch (requestCode) {
		case 1:
			// Result code 1 for request code 1 carries the joined community as the serializable
			// "community" extra, and it takes the same path as an adapter join. super is called
			// afterwards for every request code.
			if (1 == resultCode) {
				// 获取加入社区的名称 等信息
				MCommunity com = (MCommunity) result.getSerializableExtra("community");
				onAddSuccess(com.getcID(), com.getcName(), com.getShortChain());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	// 添加社区的adapter 监听.加入社区后回调的方法
	public void onAddSuccess(String communityID, String communityName, String shortChain) {
		// 记录已加入社区ID
		DJCacheUtil.keepCommunityID(communityID);

		// The name and short chain are stored under fixed keys next to the cached community ID.
		DJCacheUtil.keep("communityName", communityName);
		DJCacheUtil.keep("communityShortChain", shortChain);
		
		if (1 == category) {

			Intent intent = new Intent(mContext, MainActivity.class);
			// The "from" extra defaults to 0 and is forwarded to MainActivity. When it is 2,
			// NewActivity is started after MainActivity with the share bundle taken from this
			// intent.
			int from = getIntent().getIntExtra("from", 0);
			intent.putExtra("from", from);
			startActivity(intent);
			if (from == 2) {
				Intent mIntent = new Intent(mContext, NewActivity.class);
				SystemShareUtil.transShareBundleEnd(mIntent, getIntent());
				startActivity(mIntent);
			}
			finish();
			
		} else {
			// Custom result code that tells the caller a community was joined.
			setResult(528);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With category 1 the back key shows the prompt instead of leaving; otherwise it
			// cancels like the top-bar back button.
			if (1 == category) {
				exit();
			} else {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(0, 0);
			}
			// Returning true stops the base class from also handling back.
			consumed = true;
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	@Override
	public String getPageID() {
		// Fixed identifier for this page.
		return "MoreCommunity";
	}

}
