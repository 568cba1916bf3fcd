/*
 * Lists the persons who read one feed, 20 per page, with pull-up to load more. loadLayout reads
 * the feed extra and builds the adapter over mPersonList. processLogic puts the read count in the
 * title and asks for page 1. loadPersons asks the action service for one page: page 1 replaces the
 * list and later pages append to it. The field page records the last page that loaded, and
 * load-more asks for the page after it. The hint view shows loading, blank or error (with reload)
 * whenever the list is empty.
 */
package com.cydetia.view.feed.ui;

import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.feed.adapter.PraisePersonListAdapter;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons who read a feed (extra "feed"), page by page.
 */
public class FeedReadActionActivity extends BaseTopActivity {

	/**
	 * Sent as the page size, and also compared with the number of rows returned to judge whether
	 * another page may exist.
	 */
	private static final int PAGE_SIZE = 20;

	private MUListView person_lv;
	private HintView hintView;
	private PraisePersonListAdapter personListAdapter;
	/**
	 * Shared with the adapter: it is changed in place and then notifyDataSetChanged is called, so
	 * it must never be reassigned.
	 */
	private final List<MActionPerson> mPersonList = new ArrayList<MActionPerson>();

	private MFeed mFeed;
	private String mCommunityID;
	private FeedActionService feedActionService;
	/** Last page loaded, 1-based. */
	private int page = 0;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_readaction_person_list);
		// May be null; processLogic then shows the blank state and returns before loadPersons,
		// which reads mFeed.getFeedID().
		mFeed = (MFeed) getIntent().getSerializableExtra("feed");
		mCommunityID = DJCacheUtil.readCommunityID();
		feedActionService = ServiceFactory.getFeedActionService(mContext);
		personListAdapter = new PraisePersonListAdapter(mContext, DJCacheUtil.readToken(), mCommunityID, mPersonList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle("阅读");
		person_lv = (MUListView) findViewById(R.id.person_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				// page is reset, and the list is not cleared here: loadPersons(1) clears it only
				// once the reply arrives.
				page = 0;
				loadPersons(1);
			}
		});
		person_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// page moves only on success, so after a failed load the same page is asked for
				// again.
				loadPersons(page + 1);
			}
		});
	}

	@Override
	protected void processLogic() {
		if (mFeed != null && mFeed.getRead() != null && mFeed.getRead().getCount() != null) {
			topbarView.setTitle("阅读 (" + mFeed.getRead().getCount() + ")");
		}
		// Load-more stays off until a first page shows that more rows may exist.
		person_lv.setPullLoadEnable(false);
		person_lv.setAdapter(personListAdapter);
		if (mFeed == null) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
			return;
		}
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		loadPersons(1);
	}

	private void loadPersons(final int requestPage) {
		feedActionService.findReadPersons(mFeed.getFeedID(), mCommunityID, requestPage, PAGE_SIZE,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>>() {
					@Override
					public void onSuccess(MPageObject<MActionPerson> result) {
						person_lv.stopLoadMore();
						// Page 1 replaces the rows, so a reload does not duplicate them.
						if (requestPage == 1) {
							mPersonList.clear();
						}
						List<MActionPerson> content = result == null ? null : result.getContent();
						if (content != null) {
							mPersonList.addAll(content);
						}
						page = requestPage;
						Integer totalPage = result == null ? null : result.getTotalPage();
						// More is allowed only for a full page that is not known to be the last.
						// With 20 rows, totalPage 3 and page 1 it is on; with page 3, or with 15
						// rows, it is off. A missing totalPage relies on the size alone.
						person_lv.setPullLoadEnable(content != null && content.size() >= PAGE_SIZE
								&& (totalPage == null || page < totalPage));
						personListAdapter.notifyDataSetChanged();
						if (mPersonList.isEmpty()) {
							hintView.setVisibility(View.VISIBLE);
							hintView.setState(HintView.STATE_BLANK);
						} else {
							hintView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(AppException e) {
						person_lv.stopLoadMore();
						// With no rows yet, the error state offers reload; otherwise the rows stay
						// and only a toast shows.
						if (mPersonList.isEmpty()) {
							hintView.setVisibility(View.VISIBLE);
							hintView.setState(HintView.STATE_ERROR);
						} else {
							showShortToast(e.getMessage());
						}
					}
				});
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "ReadPersonList";
	}
}
