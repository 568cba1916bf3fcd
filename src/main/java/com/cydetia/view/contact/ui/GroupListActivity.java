/*
 * Lists the groups the user belongs to in a paged list, with a pager of recommended groups above
 * it. processLogic shows a progress dialog and calls loadGroupInfo, which requests the
 * recommendations and page 1 of the user's groups. Scrolling to the end increments curPage and
 * requests the next page to append. A receiver for the "group" broadcast keeps the list in step
 * with join, quit and update events. hintView shows the blank or error state, and its reload runs
 * loadGroupInfo again.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.contact.adapter.GroupListAdapter;
import com.cydetia.view.contact.adapter.GroupRecommendAdapter;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseTopActivity {

	private MUListView group_lv;
	private GroupService groupService;
	private List<MGroup> mGroupList;
	private GroupListAdapter mGroupSpaceAdapter;
	private MessageReceiver messageReceiver;
	private HintView hintView;
	private RelativeLayout recommend_rl;
	private ViewPager recommend_group_vp;
	private GroupRecommendAdapter mGroupRecommendAdapter;
	private List<MGroupAndMembers> mGroupAndMembers;
	private ArrayList<MGroupAndMembers> mAllGroupAndMembers;
	/**
	 * Read once in loadLayout and reused by every request, so these values hold for the life of
	 * the activity.
	 */
	private String mAccessToken, mUserID, mCommunityID;
	/**
	 * Page last requested; loadGroupInfo resets it to 1 and onLoadMore increments it before
	 * requesting. The success callback compares this field, not its page argument, against
	 * totalPage.
	 */
	private int curPage;
	private Long totalNumber;
	private Integer totalPage;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group_list);
		groupService = new GroupService(mContext);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		mGroupList = new ArrayList<>();
		mGroupSpaceAdapter = new GroupListAdapter(mContext, mAccessToken, mCommunityID, mGroupList);
		mGroupAndMembers = new ArrayList<>();
		mAllGroupAndMembers = new ArrayList<>();
		// Both recommendation lists are handed to the adapter here and later refilled in place, so
		// they must not be reassigned.
		mGroupRecommendAdapter = new GroupRecommendAdapter(mContext, mAccessToken, mCommunityID, mGroupAndMembers,
				mAllGroupAndMembers);
		blankView.setBlankImageAndText("icon_group", R.string.no_join_group);
	}

	@Override
	protected void findView() {
		final String tagName = getString(R.string.mygroup);
		topbarView.setTitle(tagName);
		topbarView.setLeftImage(R.drawable.button_back);
		// The search icon is looked up by resource name at run time; getIdentifier returns 0 when
		// no string named icon_search exists.
		topbarView.setRightIC(getResources().getIdentifier("icon_search", "string", mContext.getPackageName()));
		recommend_rl = (RelativeLayout) findViewById(R.id.recommend_rl);
		recommend_group_vp = (ViewPager) findViewById(R.id.recommend_group_vp);
		group_lv = (MUListView) findViewById(R.id.group_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// Retrying from the error state shows the loading hint and repeats both the
				// recommendation and first-page requests.
				hintView.setState(HintView.STATE_LOADING);
				loadGroupInfo();
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		group_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Type 3 marks an append: the callback adds this page to the list instead of
				// replacing it.
				loadLvGroupData(mAccessToken, ++curPage, 20, mUserID, mCommunityID, 3);
			}
		});
		group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header rows are added to this list, so the position maps straight to a group.
				MGroup group = (MGroup) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, GroupActivity.class);
				intent.putExtra("group", group);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			Intent intent = new Intent(mContext, GroupSearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Only the callbacks of loadLvGroupData hide this dialog; the recommendation request does
		// not.
		progressShow("加载中", false);
		// Load-more stays off until a page reply shows that more pages remain.
		group_lv.setPullLoadEnable(false);
		group_lv.setAdapter(mGroupSpaceAdapter);
		loadGroupInfo();
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("group");
		// Registered on mContext and unregistered in onDestroy. It must be released there so the
		// receiver does not outlive the activity. From API 33 it is registered as not exported, so
		// only this app's broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}
	}

	private void loadGroupInfo() {
		groupService.getRecommendGroups(mAccessToken, mCommunityID, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				MPageObject<MGroupAndMembers> groupAndMembersList = (MPageObject<MGroupAndMembers>) obj;
				// No recommendations hides the pager row; the recommendation error callbacks do
				// nothing, so the row then keeps its previous visibility.
				if (groupAndMembersList == null || groupAndMembersList.getContent() == null) {
					recommend_rl.setVisibility(View.GONE);
				} else {
					recommend_rl.setVisibility(View.VISIBLE);
					List<MGroupAndMembers> list = groupAndMembersList.getContent();
					// a reload replaces the recommendations
					mAllGroupAndMembers.clear();
					mGroupAndMembers.clear();
					mAllGroupAndMembers.addAll(list);
					// Only the first three recommendations go to the pager; the full list goes to
					// mAllGroupAndMembers, e.g. five results show three.
					for (int i = 0; i < list.size() && i < 3; i++) {
						mGroupAndMembers.add(list.get(i));
					}
					// Setting the adapter again on each load makes the pager rebuild its pages
					// from the refilled lists.
					recommend_group_vp.setAdapter(mGroupRecommendAdapter);
					mGroupRecommendAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestError(Object obj, boolean paramBoolean) {
			}

			@Override
			public void onNoNetwork(String message, boolean paramBoolean) {
			}

			@Override
			public void onLocaleError(String message, boolean paramBoolean) {
			}
		});
		curPage = 1;
		// Type 1 is a full load of page 1 that replaces the list.
		loadLvGroupData(mAccessToken, curPage, 20, mUserID, mCommunityID, 1);
	}

	private void onLoad() {
		group_lv.stopLoadMore();
	}

	private void loadLvGroupData(String accessToken, int page, int pageSize, String personID, String communityID,
			final int type) {
		groupService.getUserGroups(accessToken, page, pageSize, personID, communityID, new IDataCallback() {

			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				// Any successful reply makes the list visible again after resetWebError hid it,
				// and hides the dialog and load-more indicator.
				group_lv.setVisibility(View.VISIBLE);
				progressHide();
				onLoad();
				if (obj != null) {
					MPageObject<MGroup> mPageObject = (MPageObject<MGroup>) obj;
					totalNumber = mPageObject.getTotalNumber();
					totalPage = mPageObject.getTotalPage();
					// Past the last page nothing is added, loading more stops and a full reload empties
					// the list. On the last page the page is still added, but further loading is
					// turned off.
					if (curPage > totalPage) {
						if (type != 3) {
							mGroupList.clear();
							mGroupSpaceAdapter.notifyDataSetChanged();
						}
						resetNullNotification();
						group_lv.setPullLoadEnable(false);
						return;
					} else if (curPage == totalPage) {
						group_lv.setPullLoadEnable(false);
					} else {
						group_lv.setPullLoadEnable(true);
					}
					// type 3 appends the next page, otherwise the list is replaced
					if (type != 3) {
						mGroupList.clear();
					}
					mGroupList.addAll(mPageObject.getContent());
					mGroupSpaceAdapter.notifyDataSetChanged();
				}
				// With a null reply the list is left as it was, and the blank hint depends only on
				// whether the list is empty.
				resetNullNotification();
			}

			@Override
			public void onRequestError(Object obj, boolean paramBoolean) {
				progressHide();
				onLoad();
				resetWebError();
			}

			@Override
			public void onNoNetwork(String message, boolean paramBoolean) {
				progressHide();
				onLoad();
				resetWebError();
			}

			@Override
			public void onLocaleError(String message, boolean paramBoolean) {
				progressHide();
				onLoad();
				resetWebError();
			}
		});
	}

	/**
	 * Shows the blank hint when no groups are listed and hides the hint otherwise; called after
	 * every load and broadcast.
	 */
	private void resetNullNotification() {
		if (mGroupList == null || mGroupList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	private void resetWebError() {
		// INVISIBLE keeps the space of the pager and list; they become visible again only through
		// later successful loads.
		recommend_rl.setVisibility(View.INVISIBLE);
		group_lv.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_ERROR);
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only broadcasts whose group and type extras are both present.
			if ("group".equals(intent.getAction())) {
				MGroup group = (MGroup) intent.getSerializableExtra("group");
				String type = intent.getStringExtra("type");
				if (type != null && group != null) {
					if ("group_quit".equals(type)) {
						// The adapter is notified only when deleteGroup reports that it removed
						// the group.
						if (FeedUtil.deleteGroup(group.getgID(), mGroupList)) {
							mGroupSpaceAdapter.notifyDataSetChanged();
						}
					} else if ("group_join".equals(type)) {
						// A joined group that refreshGroup does not find is inserted at the top;
						// either way the adapter is notified.
						if (!FeedUtil.refreshGroup(group, mGroupList)) {
							mGroupList.add(0, group);
						}
						mGroupSpaceAdapter.notifyDataSetChanged();
					} else {
						// Any other type only updates a group already in the list; unknown groups
						// are ignored.
						if (FeedUtil.refreshGroup(group, mGroupList)) {
							mGroupSpaceAdapter.notifyDataSetChanged();
						}
					}
				}
				// Runs for every "group" broadcast, even one missing its extras, so the blank hint
				// follows the list after any change.
				resetNullNotification();
			}
		}

	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			// Cleared so a later call skips unregistering a receiver that is already released.
			messageReceiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public String getPageID() {
		return "PersonalGroupList";
	}

}
