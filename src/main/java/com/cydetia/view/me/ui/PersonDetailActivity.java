/*
 * Shows one of four pages about a person, chosen by the "mCategory" intent extra: followed list
 * (0), followers (1), groups (4) or profile details (5). loadLayout runs initData, which creates
 * the services, reads the token and IDs from DJCacheUtil and binds each adapter to its own list.
 * processLogic then picks the category and registers the group broadcast receiver. The three list
 * categories load 20 items per page through loadLvFriendData, with the shared field curPage as the
 * page number. A what value of 1 replaces the list (refresh) and 3 appends (load-more), and
 * curPage steps back when an append fails. Category 5 instead fetches one complete profile through
 * personService.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.contact.adapter.PersonGroupAdapter;
import com.cydetia.view.contact.adapter.PersonInfoAdapter;
import com.cydetia.view.contact.adapter.PersonUserAdapter;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.provider.FriendShipService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class PersonDetailActivity extends BaseTopActivity {
    private FriendShipService friendShipService;
    private GroupService groupService;
    private PersonService personService;

    /**
     * One list view serves every category; setAdapter swaps which adapter it shows.
     */
    private MListView person_lv;
    private PersonUserAdapter mFriendsAdapter;
    private List<MPersonCard> mFriendsList;

    private PersonUserAdapter mFollowsAdapter;
    private List<MPersonCard> mFollowsList;

    private PersonGroupAdapter mGroupAdapter;
    private ArrayList<MGroup> mGroupList;

    private PersonInfoAdapter mInfoAdapter;
    private ArrayList<MPersonComplete> mInfoList;
    /**
     * Profile loaded by initPersonMessage; the topbar_right click needs it non-null before it can
     * act.
     */
    private MPersonComplete mPersonAll;

    private String lastTime;
    private String mPersonID, mAccessToken, mCommunityID, mUserID;
    /**
     * Chosen category; each list callback applies its result only while this still matches its own
     * category.
     */
    private int mCategory;
    /**
     * 1-based page of the current list request; loads increment or reset it before sending, and
     * failed appends decrement it. totalPage holds the page count from the latest list response.
     */
    private Integer curPage, totalPage;
    private Long totalNumber;
    private MessageReceiver messageReceiver;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_person_detail);
        // Runs before any view lookup, so the services, lists and adapters exist by the time
        // processLogic calls setAdapter.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData() {
        // Starts at page 1; setAdapter and onRefreshActivity reset it again before their first
        // load.
        curPage = 1;
        friendShipService = new FriendShipService(mContext);
        personService = ServiceFactory.getPersonService(mContext);
        groupService = new GroupService(mContext);

        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID(mContext);
        mCommunityID = DJCacheUtil.readCommunityID();

        // The intent must carry a non-null personID, because equals is called on it below.
        mPersonID = this.getIntent().getStringExtra("personID");
        mFriendsList = new ArrayList<MPersonCard>();
        mFollowsList = new ArrayList<MPersonCard>();
        mGroupList = new ArrayList<MGroup>();
        mInfoList = new ArrayList<MPersonComplete>();

        // The followed and follower adapters have the same type but separate lists, so switching
        // categories keeps each list's items.
        mFriendsAdapter = new PersonUserAdapter(mContext, mAccessToken, mUserID, mCommunityID, mFriendsList);

        mFollowsAdapter = new PersonUserAdapter(mContext, mAccessToken, mUserID, mCommunityID, mFollowsList);

        // The last argument is true only when the viewed person differs from the signed-in user.
        mGroupAdapter = new PersonGroupAdapter(mContext, mAccessToken, mCommunityID, mGroupList, !mPersonID.equals(mUserID));

        mInfoAdapter = new PersonInfoAdapter(mContext, mAccessToken, mCommunityID, mInfoList, false);
    }

    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);

        person_lv = (MListView) findViewById(R.id.person_lv);
        // Load-more starts off; it is switched on only after a response shows that more pages
        // remain.
        person_lv.setRefreshTimeVisiable(false);
        person_lv.setPullLoadEnable(false);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshActivity();
            }
        });
        person_lv.setXListViewListener(new MListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // The pre-increment picks the next page before the request is sent (curPage 2
                // requests page 3). what 3 appends, and a failed request steps curPage back to 2.
                loadLvFriendData(mCategory, mAccessToken, ++curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, lastTime, 3);
            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh and the try-again button take the same page-1 reload path.
                onRefreshActivity();
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.topbar_right:
                // Acts only after the profile has loaded and only for someone other than the
                // signed-in user.
                if (mPersonAll != null && mPersonAll.getCard() != null && (!mPersonID.equals(mUserID))) {
                    IntentUtil.atSomeOne(mContext, mPersonAll.getCard());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        // A missing extra falls back to category 1, the followers list.
        mCategory = this.getIntent().getIntExtra("mCategory", 1);
        // setAdapter needs person_lv from findView and the adapters from initData.
        setAdapter(mCategory);
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("group");
        // Listens for "group" broadcasts so the group list follows joins and updates made
        // elsewhere. The receiver is dropped in onDestroy. From API 33 it is registered as not
        // exported, so only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(messageReceiver, intentFilter);
        }
    }

    /**
     * For each list category, reuses items already in the list and works out the next page from
     * their count. A count that is a multiple of 20 may have more pages: 40 items enable load-more
     * and set curPage to 3, while 25 items disable it and set curPage to 2. An empty list triggers
     * a refresh load of page 1 instead. Any other category value does nothing.
     */
    private void setAdapter(int catetory) {
        switch (catetory) {
            case 0:
                topbarView.setTitle("关注");
                person_lv.setAdapter(mFriendsAdapter);
                if (mFriendsList != null && mFriendsList.size() > 0) {
                    if ((mFriendsList.size() % 20) == 0) {
                        person_lv.setPullLoadEnable(true);
                    } else {
                        person_lv.setPullLoadEnable(false);
                    }
                    curPage = (mFriendsList.size() / 20) + 1;
                } else {
                    curPage = 1;
                    person_lv.setPullLoadEnable(false);
                    this.loadLvFriendData(catetory, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
                }
                this.switchCategory(catetory);
                break;
            case 1:
                topbarView.setTitle("粉丝");
                person_lv.setAdapter(mFollowsAdapter);
                if (mFollowsList != null && mFollowsList.size() > 0) {
                    if ((mFollowsList.size() % 20) == 0) {
                        person_lv.setPullLoadEnable(true);
                    } else {
                        person_lv.setPullLoadEnable(false);
                    }
                    curPage = (mFollowsList.size() / 20) + 1;
                } else {
                    curPage = 1;
                    person_lv.setPullLoadEnable(false);
                    this.loadLvFriendData(catetory, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
                }
                this.switchCategory(catetory);
                break;
            case 4:
                topbarView.setTitle("群组");
                person_lv.setAdapter(mGroupAdapter);
                if (mGroupList != null && mGroupList.size() > 0) {
                    if ((mGroupList.size() % 20) == 0) {
                        person_lv.setPullLoadEnable(true);
                    } else {
                        person_lv.setPullLoadEnable(false);
                    }
                    curPage = (mGroupList.size() / 20) + 1;
                } else {
                    curPage = 1;
                    person_lv.setPullLoadEnable(false);
                    this.loadLvFriendData(catetory, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
                }
                this.switchCategory(catetory);
                break;
            case 5:
                // This list holds at most one profile, so its size check never enables paging; an
                // empty list makes loadLvFriendData call initPersonMessage.
                topbarView.setTitle("个人资料");
                person_lv.setAdapter(mInfoAdapter);
                if (mInfoList != null && mInfoList.size() > 0) {
                    if ((mInfoList.size() % 20) == 0) {
                        person_lv.setPullLoadEnable(true);
                    } else {
                        person_lv.setPullLoadEnable(false);
                    }
                    curPage = (mInfoList.size() / 20) + 1;
                } else {
                    curPage = 1;
                    person_lv.setPullLoadEnable(false);
                    this.loadLvFriendData(catetory, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
                }
                this.switchCategory(catetory);
                break;
            default:
                break;
        }
    }

    /**
     * Resets to page 1 and reloads the current category with what 1, so a success replaces the
     * list rather than appending to it.
     */
    public void onRefreshActivity() {
        curPage = 1;
        this.loadLvFriendData(mCategory, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
    }

    /**
     * Sends the request for the given category; count is the page size, 20 at every call here. The
     * callbacks update the shared fields curPage, totalPage and totalNumber, along with the
     * category's list and adapter. Category 5 ignores the paging arguments.
     */
    private void loadLvFriendData(final int catetory, String accessToken, int page, int count, String type, String personID, String communityID, String maxTime,
            final int what) {
        switch (catetory) {
            case 0:
                friendShipService.getFolloweds(accessToken, page, count, personID, communityID, new IDataCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object obj, boolean paramBoolean) {
                        PersonDetailActivity.this.web_error.setVisibility(View.GONE);
                        PersonDetailActivity.this.person_lv.setVisibility(View.VISIBLE);
                        if (mCategory == 0) {
                            // Both the refresh and load-more indicators stop before the data is
                            // applied.
                            onLoad();
                            if (null != obj) {
                                MPageObject<MPersonCard> curData = (MPageObject<MPersonCard>) obj;

                                totalNumber = curData.getTotalNumber();
                                totalPage = curData.getTotalPage();
                                // A requested page past the last one means nothing more is
                                // available. If totalPage is 0 and curPage is 1, a refresh clears
                                // the list and load-more is turned off.
                                if (curPage > totalPage) {
                                    if (1 == what) {
                                        mFriendsList.clear();
                                        mFriendsAdapter.notifyDataSetChanged();
                                    }
                                    resetNullNotification(mFriendsList);
                                    person_lv.setPullLoadEnable(false);
                                    return;
                                }

                                // Load-more stays on only while pages remain; with totalPage 3,
                                // page 2 enables it and page 3 disables it.
                                if (curPage.intValue() == totalPage.intValue()) {
                                    person_lv.setPullLoadEnable(false);
                                } else {
                                    person_lv.setPullLoadEnable(true);
                                }
                                // A refresh that finds no pages clears the list in the range check
                                // above; otherwise the clear happens here.
                                if (1 == what) {
                                    mFriendsList.clear();
                                }
                                mFriendsList.addAll(curData.getContent());
                                mFriendsAdapter.notifyDataSetChanged();
                            }
                            // Also runs when obj is null, so the list state is reported after
                            // every applied response.
                            resetNullNotification(mFriendsList);
                        }
                    }

                    @Override
                    public void onRequestError(Object msg, boolean paramBoolean) {
                        onLoad();
                        // A refresh keeps curPage at 1; only a failed append steps back to the
                        // page already shown.
                        if (1 != what) {
                            curPage--;
                        }
                        // A toast appears only when the callback flag is set. A failed load-more
                        // steps the page back either way.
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
                        // Hides the list and shows web_error; the try-again button then reloads
                        // through onRefreshActivity.
                        PersonDetailActivity.this.web_error.setVisibility(View.VISIBLE);
                        PersonDetailActivity.this.person_lv.setVisibility(View.INVISIBLE);
                        ToastUtil.showMessage(mContext, ErrorCode.e8000.desc());
                        onLoad();
                        if (1 != what) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onLocaleError(String msg, boolean paramBoolean) {
                        showShortToast(msg);
                        onLoad();
                    }
                });
                break;
            case 1:
                friendShipService.getFollowers(accessToken, page, count, personID, communityID, new IDataCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object obj, boolean paramBoolean) {
                        PersonDetailActivity.this.web_error.setVisibility(View.GONE);
                        PersonDetailActivity.this.person_lv.setVisibility(View.VISIBLE);
                        // The same paging rules as the followed list, applied to mFollowsList and
                        // mFollowsAdapter.
                        if (mCategory == 1) {
                            onLoad();
                            if (null != obj) {
                                MPageObject<MPersonCard> curData = (MPageObject<MPersonCard>) obj;
                                totalNumber = curData.getTotalNumber();
                                totalPage = curData.getTotalPage();
                                // A page past the end disables load-more; a refresh also empties
                                // the followers list.
                                if (curPage > totalPage) {
                                    if (1 == what) {
                                        mFollowsList.clear();
                                        mFollowsAdapter.notifyDataSetChanged();
                                    }
                                    resetNullNotification(mFollowsList);
                                    person_lv.setPullLoadEnable(false);
                                    return;

                                }
                                if (curPage.intValue() == totalPage.intValue()) {
                                    person_lv.setPullLoadEnable(false);
                                } else {
                                    person_lv.setPullLoadEnable(true);
                                }
                                if (1 == what) {
                                    mFollowsList.clear();
                                }
                                mFollowsList.addAll(curData.getContent());
                                mFollowsAdapter.notifyDataSetChanged();
                            }
                            resetNullNotification(mFollowsList);
                        }
                    }

                    @Override
                    public void onRequestError(Object msg, boolean paramBoolean) {
                        onLoad();
                        if (1 != what) {
                            curPage--;
                        }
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
                        PersonDetailActivity.this.web_error.setVisibility(View.VISIBLE);
                        PersonDetailActivity.this.person_lv.setVisibility(View.GONE);
                        ToastUtil.showMessage(mContext, ErrorCode.e8000.desc());
                        onLoad();
                        if (1 != what) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onLocaleError(String msg, boolean paramBoolean) {
                        showShortToast(msg);
                        onLoad();
                    }
                });
                break;
            case 4:
                groupService.getUserGroups(accessToken, page, count, personID, communityID, new IDataCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object obj, boolean paramBoolean) {
                        PersonDetailActivity.this.web_error.setVisibility(View.GONE);
                        PersonDetailActivity.this.person_lv.setVisibility(View.VISIBLE);
                        if (4 == mCategory) {
                            // Unlike the person lists, the group list is cleared on a refresh
                            // before obj is checked, so a null or out-of-range result still leaves
                            // it empty.
                            if (1 == what) {
                                mGroupList.clear();
                            }
                            onLoad();
                            if (4 == mCategory && null != obj) {
                                MPageObject<MGroup> curData = (MPageObject<MGroup>) obj;

                                totalNumber = curData.getTotalNumber();
                                totalPage = curData.getTotalPage();
                                // No notifyDataSetChanged here, so an earlier clear may not show
                                // until a later change is notified.
                                if (curPage > totalPage) {
                                    resetNullNotification(mGroupList);
                                    person_lv.setPullLoadEnable(false);
                                    return;
                                }
                                if (curPage.intValue() == totalPage.intValue()) {
                                    person_lv.setPullLoadEnable(false);
                                } else {
                                    person_lv.setPullLoadEnable(true);
                                }
                                // Groups are always appended; any replacement already happened
                                // through the clear at the top.
                                mGroupList.addAll(curData.getContent());
                                mGroupAdapter.notifyDataSetChanged();
                            }
                            resetNullNotification(mGroupList);
                        }
                    }

                    @Override
                    public void onRequestError(Object msg, boolean paramBoolean) {
                        onLoad();
                        if (1 != what) {
                            curPage--;
                        }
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
                        PersonDetailActivity.this.person_lv.setVisibility(View.INVISIBLE);
                        PersonDetailActivity.this.web_error.setVisibility(View.VISIBLE);
                        ToastUtil.showMessage(mContext, ErrorCode.e8000.desc());
                        onLoad();
                        if (1 != what) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onLocaleError(String msg, boolean paramBoolean) {
                        showShortToast(msg);
                        onLoad();
                    }
                });
                break;
            case 5:
                // The profile category makes one non-paged fetch instead of a list request.
                this.initPersonMessage();
                break;
            default:
                break;
        }
    }

    private void initPersonMessage() {
        // The handler is built with the activity's errorHandler, and each override finishes by
        // calling the handler's default behavior.
        personService.find(mPersonID, mCommunityID, new DefaultDataCallbackHandler<Void, Void, MPersonComplete>(errorHandler) {

            @Override
            public void onSuccess(MPersonComplete result) {
                PersonDetailActivity.this.web_error.setVisibility(View.GONE);
                PersonDetailActivity.this.person_lv.setVisibility(View.VISIBLE);
                onLoad();
                // A null result leaves the previous profile and list in place; a non-null one
                // replaces the list with exactly one entry.
                if (result != null) {
                    mPersonAll = result;
                    mInfoList.clear();
                    mInfoList.add(mPersonAll);
                    mInfoAdapter.notifyDataSetChanged();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(AppException e) {
                onLoad();
                PersonDetailActivity.this.person_lv.setVisibility(View.INVISIBLE);
                PersonDetailActivity.this.web_error.setVisibility(View.VISIBLE);
                super.onError(e);
            }
        });
    }

    /**
     * Every load callback calls this so the pull indicators stop whether the request succeeded or
     * failed.
     */
    private void onLoad() {
        person_lv.stopRefresh();
        person_lv.stopLoadMore();
    }

    private void switchCategory(int category) {
        // Starts hidden and gets the icon and text for the category. Category 5 has no entry, so
        // the blank view keeps its earlier content.
        blankView.setVisibility(View.GONE);
        switch (category) {
            case 0:
                blankView.setBlankImageAndText("icon_person", R.string.no_friends);
                break;
            case 1:
                blankView.setBlankImageAndText("icon_person", R.string.no_follows);
                break;
            case 4:
                blankView.setBlankImageAndText("icon_group", R.string.no_join_group);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Setting the field to null after unregistering keeps a second pass from unregistering
        // again.
        if (null != messageReceiver) {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Handles "group" broadcasts that carry a serialized MGroup under "group" and a "type" string;
     * a missing type or group is ignored. For "group_join", the group is inserted at index 0 when
     * FeedUtil.refreshGroup returns false, and the adapter is notified either way. Any other type
     * notifies only when refreshGroup returns true.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("group".equals(intent.getAction())) {
                MGroup vo = (MGroup) intent.getSerializableExtra("group");
                String type = intent.getStringExtra("type");
                if (type != null) {
                    if (vo != null) {
                        if ("group_join".equals(type)) {
                            if (!FeedUtil.refreshGroup(vo, mGroupList)) {
                                mGroupList.add(0, vo);
                            }
                            mGroupAdapter.notifyDataSetChanged();
                        } else {
                            if (FeedUtil.refreshGroup(vo, mGroupList)) {
                                mGroupAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public String getPageID() {
        // A fixed identifier for this page, the same for every category.
        return "PersonalInfo";
    }
}
