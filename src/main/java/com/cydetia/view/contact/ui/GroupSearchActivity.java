/*
 * Searches the community's groups by name, one page of PAGE_SIZE at a time, through the private
 * GroupSearchRequest (a GET with token, community, term, page and count). search() starts a new
 * keyword and asks for page 1. The list's load-more asks for page + 1, and the hint's reload asks
 * for page 1 again. Replies are matched against the current keyword, so a reply for an older
 * keyword is dropped. Page 1 replaces the shared groups list and later pages append to it; the
 * GroupSearchAdapter draws that list, and a tap opens GroupActivity.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.contact.adapter.GroupSearchAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.parser.GsonParser;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds groups of the community by name (page by page); each result has its join button and opens
 * the group's page.
 */
public class GroupSearchActivity extends CydetiaBaseActivity {

	/**
	 * Sent as the request's count. It is also the threshold for deciding whether another page may
	 * exist.
	 */
	private static final int PAGE_SIZE = 20;

	private EditText search_et;
	private View searchCancel;
	private View clear_input;
	private MUListView group_lv;
	private HintView hintView;

	private final List<MGroup> groups = new ArrayList<MGroup>();
	private GroupSearchAdapter adapter;
	private GroupSearchRequest request;
	/**
	 * The last submitted, trimmed term. Callbacks compare their captured word against it to drop
	 * stale replies.
	 */
	private String keyword;
	/**
	 * The last page loaded successfully. It is set only on success, so a failed load-more retries
	 * the same page next time.
	 */
	private int page;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group_search);
		request = new GroupSearchRequest(mContext);
	}

	@Override
	protected void findView() {
		search_et = (EditText) findViewById(R.id.search_et);
		searchCancel = findViewById(R.id.searchCancel);
		clear_input = findViewById(R.id.clear_input);
		group_lv = (MUListView) findViewById(R.id.group_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
	}

	@Override
	protected void setListener() {
		searchCancel.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions arrive with a null event; a hardware Enter key arrives as a key
				// event. All three cases start a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search(search_et.getText().toString());
					return true;
				}
				return false;
			}
		});
		group_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Load-more continues the current keyword; it can only fire once a reply has
				// enabled pull loading.
				load(page + 1);
			}
		});
		group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof MGroup) {
					Intent intent = new Intent(mContext, GroupActivity.class);
					intent.putExtra("group", (MGroup) item);
					startActivity(intent);
				}
			}
		});
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// Reload only makes sense once a keyword has been searched. It restarts from page
				// 1.
				if (!StringUtil.isEmpty(keyword)) {
					hintView.setState(HintView.STATE_LOADING);
					load(1);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		adapter = new GroupSearchAdapter(mContext, DJCacheUtil.readCommunityID(), groups, errorHandler);
		// Load-more stays off until a reply shows that another page may exist.
		group_lv.setPullLoadEnable(false);
		group_lv.setAdapter(adapter);
		hintView.setVisibility(View.GONE);
	}

	private void search(String text) {
		// Whitespace-only input trims to "" and only shows the toast; the previous results stay
		// untouched.
		String word = text == null ? "" : text.trim();
		if (word.length() == 0) {
			showShortToast("请输入群组名称");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
		}
		keyword = word;
		// Old results are cleared at once and the loading hint is shown, so nothing from the
		// previous keyword remains visible while waiting.
		groups.clear();
		adapter.notifyDataSetChanged();
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		load(1);
	}

	private void load(final int requestPage) {
		// Captured per request. For example, "a" is searched and then "ab" before "a" answers: the
		// "a" reply sees "a".equals("ab") as false and is ignored.
		final String word = keyword;
		request.search(word, requestPage, PAGE_SIZE, new IDataCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				if (!word.equals(keyword)) {
					return;
				}
				group_lv.stopLoadMore();
				// Page 1 replaces the list; any later page appends to it.
				if (requestPage == 1) {
					groups.clear();
				}
				// A null result or any other type counts as no content, but the page is still
				// recorded.
				MPageObject<MGroup> result = obj instanceof MPageObject ? (MPageObject<MGroup>) obj : null;
				List<MGroup> content = result == null ? null : result.getContent();
				if (content != null) {
					groups.addAll(content);
				}
				page = requestPage;
				Integer totalPage = result == null ? null : result.getTotalPage();
				// With PAGE_SIZE 20: 20 rows on page 2 of totalPage 3 enables load-more, while
				// page 3 of 3 disables it. Twelve rows disables it whatever the total is. A null
				// totalPage leaves only the size test.
				group_lv.setPullLoadEnable(content != null && content.size() >= PAGE_SIZE
						&& (totalPage == null || page < totalPage));
				adapter.notifyDataSetChanged();
				if (groups.isEmpty()) {
					hintView.setVisibility(View.VISIBLE);
					hintView.setState(HintView.STATE_BLANK);
				} else {
					hintView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRequestError(Object obj, boolean paramBoolean) {
				failed();
			}

			@Override
			public void onNoNetwork(String msg, boolean paramBoolean) {
				failed();
			}

			@Override
			public void onLocaleError(String msg, boolean paramBoolean) {
				failed();
			}

			// With no rows yet, the error hint is shown and its reload asks for page 1 again. With
			// rows already shown, only a toast appears and the list is kept.
			private void failed() {
				if (!word.equals(keyword)) {
					return;
				}
				group_lv.stopLoadMore();
				if (groups.isEmpty()) {
					hintView.setVisibility(View.VISIBLE);
					hintView.setState(HintView.STATE_ERROR);
				} else {
					showShortToast("获取失败");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.searchCancel:
			finish();
			break;
		case R.id.clear_input:
			// Only the text is cleared; keyword, results and page remain.
			search_et.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		return "GroupSearch";
	}

	/**
	 * The group search request (group_search, GET): access_token, communityID, term, page, count;
	 * the answer is an MPageObject of MGroup.
	 */
	private static final class GroupSearchRequest extends BaseService {
		private final Context context;

		GroupSearchRequest(Context context) {
			this.context = context;
		}

		/**
		 * token and communityID are added only when they are not empty. term, page and count are
		 * always sent. The Gson parser reads the answer as an MPageObject of MGroup.
		 */
		void search(String term, int page, int count, IDataCallback callback) {
			RequestVo vo = new RequestVo();
			vo.context = context;
			// requestUrl holds a string resource ID, not the URL text itself.
			vo.requestUrl = R.string.group_search;
			vo.isPost = false;
			HashMap<String, String> params = new HashMap<String, String>();
			String token = DJCacheUtil.readToken();
			if (!StringUtil.isEmpty(token)) {
				params.put("access_token", token);
			}
			String communityID = DJCacheUtil.readCommunityID();
			if (!StringUtil.isEmpty(communityID)) {
				params.put("communityID", communityID);
			}
			params.put("term", term);
			params.put("page", String.valueOf(page));
			params.put("count", String.valueOf(count));
			vo.requestDataMap = params;
			vo.parser = new GsonParser<MPageObject<MGroup>>(new TypeToken<MPageObject<MGroup>>() {}.getType());
			vo.errorParser = new ErrorParser();
			getDataFromServer(context, vo, callback);
		}
	}
}
