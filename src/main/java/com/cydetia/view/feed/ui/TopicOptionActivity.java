/*
 * Lets the user pick a topic from recent, hot and searched topic names and returns it, wrapped in
 * # marks, to the caller. Recent topics come from a cache string joined by "_" and kept per user
 * and community. onDestroy writes them back, with the picked topic moved to the front.
 * mAllTopicList is the only list the adapter shows. swichCategory rebuilds it in one of three
 * modes: initial recent plus hot topics, local prefix matching as the user types, or a server
 * search started from the footer. processLogic must add the footer before swichCategory runs,
 * because swichCategory uses search_more.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.adapter.TopicAdapter;
import com.cydetia.view.app.provider.impl.TopicService;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class TopicOptionActivity extends BaseTopActivity {

	private InputMethodManager inputManager;
	private List<String> mRecentTopicList;
	private List<String> mHotTopicList;
	private List<String> mSearchTopicList;
	private List<String> mAllTopicList;
	private TopicAdapter mTopicAdapter;
	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	private TopicService topicService;
	private EditText selected_et;
	private TextView search_more;
	private MUListView topic_lv;
	/**
	 * Modes for swichCategory.
	 */
	private static final int TOPIC_INIT = 0;
	private static final int TOPIC_LOCAL_SEARCH = 1;
	private static final int TOPIC_SEVER_SEARCH = 2;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_topic_option);
		topicService = new TopicService(mContext);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();

		// 读取缓存中的话题
		mRecentTopicList = new ArrayList<String>();
		// The key joins user ID and community ID, so each pair keeps its own recent list.
		String recentTopicStr = DJCacheUtil.read(mUserID + mCommunityID
				+ "_recentTopic");
		if (StringUtil.isEmpty(recentTopicStr)) {
			mRecentTopicList = new ArrayList<String>();
		} else {
			// Example: a cached "a_b_c" gives [a, b, c], most recent first.
			mRecentTopicList = ArrayUtil.arrayToList(recentTopicStr.split("_"));
		}

		mHotTopicList = new ArrayList<String>();
		mSearchTopicList = new ArrayList<String>();
		mAllTopicList = new ArrayList<String>();
		// 初始显示最近的5个话题
		for (int i = 0; i < mRecentTopicList.size() && i < 5; i++) {
			mAllTopicList.add(mRecentTopicList.get(i));
		}
		mTopicAdapter = new TopicAdapter(mContext, mAllTopicList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.insert_topic);

		selected_et = (EditText) findViewById(R.id.selected_et);
		inputManager = (InputMethodManager) selected_et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		topic_lv = (MUListView) findViewById(R.id.topic_lv);
		topic_lv.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

		topic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only String items are acted on; other rows are ignored.
				if (parent.getItemAtPosition(position) instanceof String) {
					inputManager.hideSoftInputFromWindow(
							selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent();
					String topicStr = (String) parent
							.getItemAtPosition(position);
					// Removing then inserting at index 0 keeps the recent list free of duplicates
					// and ordered most recent first. onDestroy saves it.
					if (mRecentTopicList.contains(topicStr)) {
						mRecentTopicList.remove(topicStr);
					}
					mRecentTopicList.add(0, topicStr);
					// The caller gets the name wrapped in #, so news becomes #news#, with result
					// code 0.
					intent.putExtra("topicStr", "#" + topicStr + "#");
					setResult(0, intent);
					finish();
				}
			}
		});

		// 滑动隐藏键盘
		topic_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard is hidden as soon as the user starts dragging the list.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(
							selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// EditText文字改变监听器
		selected_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any typed text switches to local matching; clearing the field returns to the
				// recent-plus-hot view.
				if (!StringUtil.isEmpty(s.toString())) {
					swichCategory(TOPIC_LOCAL_SEARCH, s.toString());
				} else {
					swichCategory(TOPIC_INIT, null);
				}
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		// 搜索服务
		case R.id.search_more:
			// The server search uses whatever text is in the field when the footer is tapped.
			swichCategory(TOPIC_SEVER_SEARCH, selected_et.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// 初始化底部
		initFootView();
		topic_lv.setAdapter(mTopicAdapter);
		swichCategory(TOPIC_INIT, null);
	}

	/**
	 * 初始化底部
	 */
	private void initFootView() {
		View footView = View.inflate(mContext, R.layout.view_search_server,
				null);
		search_more = (TextView) footView.findViewById(R.id.search_more);
		search_more.setOnClickListener(this);
		topic_lv.addFooterView(footView);
		search_more.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Example: [a, b] is built as "a_b_" and the trailing separator is cut, giving "a_b". An
		// empty list leaves the cache as it was.
		if (mRecentTopicList != null && mRecentTopicList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mRecentTopicList.size(); i++) {
				String topic = mRecentTopicList.get(i);
				sb.append(topic + "_");
			}
			String str = sb.substring(0, sb.length() - 1);
			DJCacheUtil.keep(mUserID + mCommunityID
					+ "_recentTopic", str);
		}
		super.onDestroy();
	}

	/**
	 * 改变界面
	 * 
	 * @param category
	 */
	private void swichCategory(int category, String term) {
		switch (category) {
		case TOPIC_INIT:
			search_more.setVisibility(View.GONE);
			// Hot topics are fetched only while the list is empty. Later returns to this mode
			// rebuild from memory, keeping the five-recent limit.
			if (mHotTopicList == null || mHotTopicList.size() == 0) {
				topicService.getHotTopics(mAccessToken, mCommunityID, null, 20,
						new IDataCallback() {
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object obj,
									boolean paramBoolean) {
								if (obj != null) {
									List<MTopic> mTopicList = (List<MTopic>) obj;
									for (int i = 0; i < mTopicList.size(); i++) {
										mHotTopicList.add(mTopicList.get(i)
												.getTopicName());
									}
									// 最近话题和热门话题显示
									for (String topicStr : mHotTopicList) {
										// A hot topic that is also recent appears once, at its
										// recent position.
										if (!mAllTopicList.contains(topicStr)) {
											mAllTopicList.add(topicStr);
										}
									}
									mTopicAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onRequestError(Object msg,
									boolean paramBoolean) {
								// The generic toast is shown only when the callback's flag is
								// true.
								if (paramBoolean) {
									showErrorToast("获取失败");
								}
							}

							@Override
							public void onNoNetwork(String msg,
									boolean paramBoolean) {
								showErrorToast(msg);
							}

							@Override
							public void onLocaleError(String msg,
									boolean paramBoolean) {
								showErrorToast(msg);
							}
						});
			} else {
				if (mAllTopicList != null) {
					mAllTopicList.clear();
					for (int i = 0; i < mRecentTopicList.size() && i < 5; i++) {
						mAllTopicList.add(mRecentTopicList.get(i));
					}

					// 最近话题和热门话题显示
					for (String topicStr : mHotTopicList) {
						if (!mAllTopicList.contains(topicStr)) {
							mAllTopicList.add(topicStr);
						}
					}

					mTopicAdapter.notifyDataSetChanged();
				}
			}
			break;
		case TOPIC_LOCAL_SEARCH:
			search_more.setVisibility(View.VISIBLE);
			if (mAllTopicList != null) {
				mAllTopicList.clear();
				// The typed text is always the first row, so it can be picked even when nothing
				// matches.
				mAllTopicList.add(selected_et.getText().toString());
				if (mRecentTopicList != null) {
					for (String topicStr : mRecentTopicList) {
						// Matching is by case-sensitive prefix: the term "ne" keeps "news" but not
						// "Anne".
						if (topicStr.startsWith(term)) {
							mAllTopicList.add(topicStr);
						}
					}
				}
				if (mHotTopicList != null) {
					for (String topicStr : mHotTopicList) {
						// Skips names already listed from the typed text or recent topics.
						if (!mAllTopicList.contains(topicStr)
								&& topicStr.startsWith(term)) {
							mAllTopicList.add(topicStr);
						}
					}
				}
				if (mTopicAdapter != null) {
					mTopicAdapter.notifyDataSetChanged();
				}
			}
			break;
		case TOPIC_SEVER_SEARCH:
			// 进行服务器搜索
			search_more.setVisibility(View.GONE);
			// An empty term starts no request and leaves the list as it is.
			if (!StringUtil.isEmpty(term)) {
				if (mSearchTopicList == null) {
					mSearchTopicList = new ArrayList<String>();
				}
				progressShow("搜索中", false);
				topicService.searchTopic(mAccessToken, mCommunityID, null, term,
						new IDataCallback() {
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object obj,
									boolean paramBoolean) {
								if (obj != null) {
									List<MTopic> mTopicList = (List<MTopic>) obj;
									// Results replace earlier search results. They are then added
									// after the rows already shown, not in place of them.
									mSearchTopicList.clear();
									for (int i = 0; i < mTopicList.size(); i++) {
										mSearchTopicList.add(mTopicList.get(i)
												.getTopicName());
									}
									mAllTopicList.addAll(mSearchTopicList);
									mTopicAdapter.notifyDataSetChanged();
								}
								progressHide();
							}

							@Override
							public void onRequestError(Object msg,
									boolean paramBoolean) {
								progressHide();
								if (paramBoolean) {
									// A server error object supplies its own message; otherwise a
									// generic text is shown.
									if (msg instanceof MError) {
										MError errorVo = (MError) msg;
										showErrorToast(errorVo
												.getErrorMessage());
									} else {
										showErrorToast("获取失败");
									}
								}
							}

							@Override
							public void onNoNetwork(String msg,
									boolean paramBoolean) {
								progressHide();
								showErrorToast(msg);
							}

							@Override
							public void onLocaleError(String msg,
									boolean paramBoolean) {
								progressHide();
								showErrorToast(msg);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		// Fixed page ID for this screen.
		return "TopicList";
	}
}
