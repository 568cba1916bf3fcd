/*
 * Lists the people who praised a feed, starting from a list and count passed in the intent and
 * loading more pages of 20 from FeedService as the user scrolls. page holds the last requested
 * page. Load-more raises it before requesting, and every failure callback lowers it again, so the
 * next attempt asks for the same page. The hint view's reload sets page to 1, and a page-1 success
 * clears the list before adding. The hint view shows a blank state when the list is empty and an
 * error state when it is empty and a load fails.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.feed.adapter.PraisePersonListAdapter;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞的人
 * 
 */
public class PraisePersonListActivity extends BaseTopActivity {

	private MUListView person_lv;
	private PraisePersonListAdapter personListAdapter;

	private List<MActionPerson> mPersonList;

	private String mAccessToken;
	private String mCommunityID;
	private String mFeedID;
	/**
	 * Read from the intent with 0 as default; the title shows it only when positive.
	 */
	private int praiseCount;

	private FeedService feedService;

	private HintView hintView;

	/**
	 * The intent-supplied list counts as page 1, so the first load-more requests page 2.
	 */
	private int page = 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_praise_person_list);

		feedService = new FeedService(mContext);

		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();

		Intent intent = getIntent();
		mFeedID = intent.getStringExtra("feedID");
		mPersonList = (List<MActionPerson>) intent.getSerializableExtra("personList");
		praiseCount = intent.getIntExtra("praiseCount", 0);
		if (mPersonList == null) {
			mPersonList = new ArrayList<MActionPerson>();
		}

		// Created here over mPersonList but attached to the list view only in processLogic.
		personListAdapter = new PraisePersonListAdapter(mContext, mAccessToken, mCommunityID, mPersonList);
	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.praise);

		person_lv = (MUListView) findViewById(R.id.person_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				page = 1;
				loadPraisePerson(page);
			}
		});

		person_lv.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// Raised before the request; the failure callbacks undo it.
				page++;
				loadPraisePerson(page);
			}

		});
	}
	
	private void loadPraisePerson(int spage) {
		// The page size "20" matches the threshold of 20 that processLogic uses to enable
		// load-more.
		feedService.getPraisePerson(mAccessToken, mFeedID, mCommunityID, "" + spage, "20", new IDataCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				person_lv.stopLoadMore();
				if (obj != null) {
					MPageObject<MActionPerson> pageObject = (MPageObject<MActionPerson>) obj;

					// Null content only refreshes the hint view; load-more stays as it was.
					if (pageObject.getContent() == null) {
							resetNullNotification();
							return;
					}

					List<MActionPerson> actionPersonList = pageObject.getContent();
					if (spage == 1) {
						mPersonList.clear();// a reload starts over from page 1
					}
					 mPersonList.addAll(actionPersonList);
					 personListAdapter.notifyDataSetChanged();

					// Load-more is turned off on the last page, e.g. page 3 of 3, and kept on
					// while pages remain.
					if (page >= pageObject.getTotalPage()) {
						person_lv.setPullLoadEnable(false);
					} else {
						person_lv.setPullLoadEnable(true);
					}
				} else {
					person_lv.setPullLoadEnable(false);
				}
				resetNullNotification();

			}

			@Override
			public void onRequestError(Object obj, boolean paramBoolean) {
				// Rolls back the page number; the error view appears only when nothing is listed,
				// so already-shown people stay visible.
				page--;
				person_lv.stopLoadMore();
				if (mPersonList.size() == 0) {
					resetWebError();
				}
			}

			@Override
			public void onNoNetwork(String msg, boolean paramBoolean) {
				page--;
				person_lv.stopLoadMore();
				if (mPersonList.size() == 0) {
					resetWebError();
				}
			}

			@Override
			public void onLocaleError(String msg, boolean paramBoolean) {
				page--;
				person_lv.stopLoadMore();
				if (mPersonList.size() == 0) {
					resetWebError();
				}
			}

		});

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

	}


	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		if (praiseCount > 0) {
			topbarView.setTitle("赞 (" + praiseCount + ")");
		}
		person_lv.setAdapter(personListAdapter);
		// A shorter initial list is taken as complete, e.g. 12 people leave load-more off, while
		// 20 turn it on.
		if (mPersonList.size() < 20) {
			person_lv.setPullLoadEnable(false);
		} else {
			person_lv.setPullLoadEnable(true);
		}

		resetNullNotification();
		// An empty list with no network shows the error state instead of the blank one.
		if (mPersonList.size() == 0 && !NetUtil.checkNet(mContext)) {
			resetWebError();
		}
	}


	private void resetWebError() {
		person_lv.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		// 网络错误
		hintView.setState(HintView.STATE_ERROR);
	}

	private void resetNullNotification() {
		// The list stays visible; the hint view shows the blank state only when there is nothing
		// to list.
		person_lv.setVisibility(View.VISIBLE);
		if (mPersonList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			// 无数据
			hintView.setState(HintView.STATE_BLANK);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPageID() {
		return "PraisePersonList";
	}


}
