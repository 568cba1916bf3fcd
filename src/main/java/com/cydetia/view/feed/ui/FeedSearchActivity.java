/*
 * Searches the current community's feeds by keyword and shows the saved search history while the
 * box is empty. Pressing search, or tapping a history entry, goes through search: the text is
 * trimmed, saved to history, the view switches to results, and loadFeeds(1) runs. Load-more asks
 * loadFeeds for the page after page. Emptying the box calls showHistory, which clears keyword.
 * Replies from loadFeeds compare their own word with keyword and drop themselves if the search has
 * changed. hintList and feedList are shared with their adapters and are changed in place.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.adapter.FeedSearchHintAdapter;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the community's feeds by keyword. Before a search it lists the earlier searches (tap
 * one to search it again, delete one with its icon, or clear them all).
 */
public class FeedSearchActivity extends CydetiaBaseActivity {

	/** Told when a history entry was deleted from the list. */
	public interface DelListener {
		void delListener();
	}

	/**
	 * The page size for searchFeed, and the full-page test that decides whether load-more stays
	 * on.
	 */
	private static final int PAGE_SIZE = 20;

	private EditText search_et;
	private View clear_input;
	private View searchCancel;
	private ListView search_hint_lv;
	private View btn_delall;
	private MUListView search_lv;
	private HintView hintView;

	private FeedService feedService;
	private String mCommunityID;
	/**
	 * Filled from listSearchHistory and shared with hintAdapter, which removes entries from it
	 * itself.
	 */
	private final List<FeedSearchModel> hintList = new ArrayList<FeedSearchModel>();
	private FeedSearchHintAdapter hintAdapter;
	/**
	 * Results as view models converted by FeedViewUtils, shared with feedAdapter.
	 */
	private final List<MViewFeed> feedList = new ArrayList<MViewFeed>();
	private FeedAdapter feedAdapter;
	/**
	 * The current search term, or null while the history shows. Reload and load-more do nothing
	 * without it.
	 */
	private String keyword;
	/**
	 * The last page that loaded successfully; it is set only in onSuccess.
	 */
	private int page;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_search);
		feedService = ServiceFactory.getFeedService(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
	}

	@Override
	protected void findView() {
		search_et = (EditText) findViewById(R.id.search_et);
		clear_input = findViewById(R.id.clear_input);
		searchCancel = findViewById(R.id.searchCancel);
		search_hint_lv = (ListView) findViewById(R.id.search_hint_lv);
		btn_delall = findViewById(R.id.btn_delall);
		search_lv = (MUListView) findViewById(R.id.search_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
	}

	@Override
	protected void setListener() {
		searchCancel.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		btn_delall.setOnClickListener(this);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions arrive with a null event, so the event is checked before its key
				// code is read.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search(search_et.getText().toString());
					return true;
				}
				return false;
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clear_input.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				// An emptied box goes back to the history. That nulls keyword, so late search
				// replies are dropped.
				if (s.length() == 0) {
					showHistory();
				}
			}
		});
		search_hint_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The type check keeps a non-history row from being cast.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof FeedSearchModel) {
					String text = ((FeedSearchModel) item).getSearchText();
					search_et.setText(text);
					// Puts the caret after the text that was filled in.
					search_et.setSelection(search_et.getText().length());
					search(text);
				}
			}
		});
		search_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				loadFeeds(page + 1);
			}
		});
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// A reload makes sense only for results; while the history shows there is no
				// keyword to search.
				if (!StringUtil.isEmpty(keyword)) {
					hintView.setState(HintView.STATE_LOADING);
					loadFeeds(1);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// The listener lets the adapter hide the delete-all button once its own deletions leave
		// hintList empty.
		hintAdapter = new FeedSearchHintAdapter(mContext, hintList, new DelListener() {
			@Override
			public void delListener() {
				btn_delall.setVisibility(hintList.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
		search_hint_lv.setAdapter(hintAdapter);
		feedAdapter = new FeedAdapter(mApplication, mContext, feedList, BaseFeedView.FEED_VIEW_SEARCH);
		search_lv.setPullLoadEnable(false);
		search_lv.setAdapter(feedAdapter);
		clear_input.setVisibility(View.GONE);
		showHistory();
	}

	/** Shows the search history instead of the results. */
	private void showHistory() {
		keyword = null;
		search_lv.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		search_hint_lv.setVisibility(View.VISIBLE);
		// The reply replaces hintList entirely; null is treated as no history.
		feedService.listSearchHistory(mCommunityID, new DefaultDataCallbackHandler<Void, Void, List<FeedSearchModel>>() {
			@Override
			public void onSuccess(List<FeedSearchModel> result) {
				hintList.clear();
				if (result != null) {
					hintList.addAll(result);
				}
				hintAdapter.notifyDataSetChanged();
				btn_delall.setVisibility(hintList.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void search(String text) {
		// Null and blank input are refused with a toast. For example "  " trims to "" and never
		// reaches the service.
		String word = text == null ? "" : text.trim();
		if (word.length() == 0) {
			showShortToast("请输入搜索内容");
			return;
		}
		hideKeyboard();
		keyword = word;
		// Saved before the results load, with no callback, so a failed save is not reported.
		feedService.saveSearchHistory(mCommunityID, word, null);
		search_hint_lv.setVisibility(View.GONE);
		btn_delall.setVisibility(View.GONE);
		search_lv.setVisibility(View.VISIBLE);
		// The old results are emptied at once, so rows from the previous keyword never show under
		// the new one while it loads.
		feedList.clear();
		feedAdapter.notifyDataSetChanged();
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		loadFeeds(1);
	}

	private void loadFeeds(final int requestPage) {
		// The word is captured for the callbacks. If "a" is searched and then "b" before "a"
		// replies, the reply for "a" finds keyword "b" and returns without touching the list.
		final String word = keyword;
		if (StringUtil.isEmpty(word)) {
			return;
		}
		feedService.searchFeed(mCommunityID, word, requestPage, PAGE_SIZE,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>() {
					@Override
					public void onSuccess(MPageObject<MFeed> result) {
						if (!word.equals(keyword)) {
							return;
						}
						search_lv.stopLoadMore();
						if (requestPage == 1) {
							feedList.clear();
						}
						List<MFeed> content = result == null ? null : result.getContent();
						if (content != null) {
							// Null entries are skipped, and each feed is converted for
							// FeedAdapter.
							for (MFeed feed : content) {
								if (feed != null) {
									feedList.add(FeedViewUtils.feedToViewFeed(feed));
								}
							}
						}
						page = requestPage;
						Integer totalPage = result == null ? null : result.getTotalPage();
						// Same rule as the read list: a full page that is below totalPage, or with
						// totalPage unknown, keeps load-more on.
						search_lv.setPullLoadEnable(content != null && content.size() >= PAGE_SIZE
								&& (totalPage == null || page < totalPage));
						feedAdapter.notifyDataSetChanged();
						if (feedList.isEmpty()) {
							hintView.setVisibility(View.VISIBLE);
							hintView.setState(HintView.STATE_BLANK);
						} else {
							hintView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(AppException e) {
						if (!word.equals(keyword)) {
							return;
						}
						search_lv.stopLoadMore();
						// With no rows the error state offers reload; otherwise the rows stay and
						// a toast shows.
						if (feedList.isEmpty()) {
							hintView.setVisibility(View.VISIBLE);
							hintView.setState(HintView.STATE_ERROR);
						} else {
							showShortToast(e.getMessage());
						}
					}
				});
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.searchCancel:
			hideKeyboard();
			finish();
			break;
		case R.id.clear_input:
			search_et.setText("");
			break;
		case R.id.btn_delall:
			// Clears the saved history; the returned count is not used, and the list is emptied
			// only on success.
			feedService.clearSearchHistory(mCommunityID, new DefaultDataCallbackHandler<Void, Void, Integer>() {
				@Override
				public void onSuccess(Integer result) {
					hintList.clear();
					hintAdapter.notifyDataSetChanged();
					btn_delall.setVisibility(View.GONE);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		return "FeedSearch";
	}
}
