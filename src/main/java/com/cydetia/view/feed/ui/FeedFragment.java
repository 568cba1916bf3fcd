package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.topic.MPresetMenuParam;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.adapter.HotAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.NotificationActivity;
import com.cydetia.view.main.ui.PlazaGuideActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 朋友圈
 */
public class FeedFragment extends BaseFragment {
    private static final String TAG = FeedFragment.class.getSimpleName();

    protected static final int READ_DATABASE_FINISH = 0;

    private RelativeLayout top_bar;
    private View topbar_left;
    private TextView unread_notification;
    private LinearLayout topbar_right;
    private TextView topTitleTV;// 标题
    private LinearLayout plazaOn;
    private Button allfeed_button;
    private Button hotfeed_button;
    private MListView timeline_lv;
    private RelativeLayout searchRL;
    private MListView community_plaza_lv;// 热门
    private List<Object> plazaList;// 热门数据集
    private BlankView plazaBlankView;//广场空白视图
    private ImageView feed_buttn_top;// 回到顶部
    private String mAccessToken;
    private String mUserID;
    private String mCommunityID;
    private String lastFeedRefreshTime;
    private String lastPlazaRefreshTime;
    /**
     * Pages are 1-based. Refresh resets this to 1, and load-more advances it.
     */
    private int curPage = 1;
    private int top_number = 5;
    /**
     * Checked by resetNullNotification to tell an empty result from a load that has not finished
     * or failed.
     */
    private boolean dataLoaded = true;// 数据是否加载成功
    private boolean hasPlaza = false;

    // 全部Feed数据集
    private List<MViewFeed> feedList;

    // 两个列表的适配器
    private FeedAdapter adapter;
    private HotAdapter hotAdapter;

    private boolean isPlaza = false;

    /** 保存朋友圈显示的类型，是Feed or Plaza **/
    private String IsFeedOrPlazaKey;

    private PlazaService plazaService = null;// 广场Service
    protected FeedActionService feedActionService;// 朋友圈Service

    private Integer totalPage;
    private Long totalNumber;

    @Override
    protected int getContentView() {
        setCanLog(false);
        feedList = new ArrayList<MViewFeed>();
        return R.layout.fragment_feed;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID(mContext);
        mCommunityID = DJCacheUtil.readCommunityID();
        // Registered once per fragment: the tab host builds the view again on each return.
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("feed");
            filter.addAction("notification");
            filter.addAction("comment");
            filter.addAction("feedrange");
            // From API 33 the exported state can be given at registration. RECEIVER_NOT_EXPORTED
            // limits delivery to broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(messageReceiver, filter);
            }
        }

        plazaService = ServiceFactory.getPlazaService(mContext);
        feedActionService = ServiceFactory.getFeedActionService(mContext);

        // The key is scoped per user and community. For example, user "u1" in community "c2" gives
        // "u1_c2_IsFeedOrPlaza". It holds "feed" or "plaza" and restores the last tab in
        // processLogic.
        IsFeedOrPlazaKey = String.format("%s_%s_IsFeedOrPlaza", mUserID, mCommunityID);

    }

    @Override
    protected void findView() {
        // 顶部导航条
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        topbar_left = findViewById(R.id.topbar_left);
        unread_notification = (TextView) findViewById(R.id.unread_notification);
        topbar_right = (LinearLayout) findViewById(R.id.topbar_right);

        topTitleTV = (TextView) findViewById(R.id.topTitleTV);
        plazaOn = (LinearLayout) findViewById(R.id.plazaOn);

        // 最热最新
        allfeed_button = (Button) findViewById(R.id.allfeed);
        hotfeed_button = (Button) findViewById(R.id.hotfeed);

        // 朋友圈列表
        timeline_lv = (MListView) findViewById(R.id.timeline_lv);
        View headView = View.inflate(mContext, R.layout.header_feed_fragment, null);
        searchRL = (RelativeLayout) headView.findViewById(R.id.searchRL);
        searchRL.setOnClickListener(this);
        // The header takes position 0. It is added before setAdapter in processLogic, which older
        // ListView versions require. getFirstVisiblePosition counts this header.
        timeline_lv.addHeaderView(headView);
        timeline_lv.setTag("timeline_lv");

        // 广场列表
        community_plaza_lv = (MListView) findViewById(R.id.community_plaza_lv);
        community_plaza_lv.setTag("community_plaza_lv");
        community_plaza_lv.setPullLoadEnable(false);
        community_plaza_lv.setRefreshTimeVisiable(true);

        plazaBlankView = (BlankView) findViewById(R.id.plazaBlankView);

        // 回到顶部
        feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);
        timeline_lv.setPullLoadEnable(false);

        // MIS模式不为正常时调整回到顶部按钮位置
        if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
            ViewGroup.MarginLayoutParams layoutparams = (ViewGroup.MarginLayoutParams) feed_buttn_top.getLayoutParams();
            layoutparams.bottomMargin += DensityUtil.dip2px(mContext, 22.0F);
        }

    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        customViews.add(new CustomView(timeline_lv, 99, ThemeEngine.getInstance().getColor("portalThemeColor",
                R.color.topbar_blue)));
    }

    @Override
    protected void setListener() {
        // 导航栏监听
        allfeed_button.setOnClickListener(this);
        hotfeed_button.setOnClickListener(this);
        topbar_right.setOnClickListener(this);
        feed_buttn_top.setOnClickListener(this);
        // 全部列表监听
        timeline_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                MLogger.onEvent(mContext, "PullDown", "AllFeedList");
                refreshFeed();
            }

            @Override
            public void onLoadMore() {
                MLogger.onEvent(mContext, "PullUp", "AllFeedList");
                String lastTime = DJCacheUtil.read(mUserID + mCommunityID + "last_feed_time", "");
                // curPage is advanced before the request is sent. maxTime is the query time saved
                // by the last first-page load, so later pages stay anchored to that snapshot even
                // if new feeds arrive. Action 3 selects the append branch in onSuccess.
                loadLvFeedData(mAccessToken, mUserID, mCommunityID, ++curPage, 20, "1,3,5,11,13", "", lastTime, "", "", 3);
            }
        });

        // 热门列表监听
        community_plaza_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                MLogger.onEvent(mContext, "PullDown", "Plaza");
                plazaService.getCommunityPiazaConfig(mCommunityID, false, true, new DefaultDataCallbackHandler<Void, Void, List<Object>>(errorHandler) {

                    @Override
                    public void onSuccess(List<Object> result) {
                        plazaList.clear();
                        if (result != null) {
                            plazaList.addAll(result);
                        }
                        dataLoaded = true;
                        resetNullNotification(plazaList);
                        hotAdapter.notifyDataSetChanged();
                        super.onSuccess(result);
                    }

                    @Override
                    public void onHandleFinal() {
                        onHotLoad();
                        super.onHandleFinal();
                    }

                    @Override
                    public void onError(AppException e) {
                        dataLoaded = false;
                        super.onError(e);
                    }
                });
            }
        });

        timeline_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // With top_number 5, the button shows once position 5 or later is the
                        // first visible row, with the header counted as position 0.
                        if (timeline_lv.getFirstVisiblePosition() >= top_number) {
                            feed_buttn_top.setVisibility(View.VISIBLE);
                        } else {
                            feed_buttn_top.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        topbar_left.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.searchRL: {
                // 搜索
                Intent searchIntent = new Intent(mContext, FeedSearchActivity.class);
                startActivity(searchIntent);
                break;
            }
            case R.id.topbar_left: {
                // Notifications are marked read before the recount so the badge drops to zero
                // before the tab badge is cleared.
                NotificationDao notificationDao = new NotificationDao(mContext);
                // 通知全部已读
                notificationDao.setRead(mCommunityID);
                // 更新未读件数
                initNotificationNum();
                // 通知首页小红点更新
                ((com.cydetia.view.main.ui.MainActivity) mActivity).getTabHost().setNotificationCount(null);
                Intent notiIntent = new Intent(mContext, NotificationActivity.class);
                startActivity(notiIntent);
                break;
            }
            case R.id.topbar_right: {
                // Creating a feed is offered only on the feed tab, matching the button being
                // hidden on the plaza tab.
                if (!isPlaza) {
                    Intent intent = new Intent(mContext, NewSelectActivity.class);
                    MLogger.onEvent(mContext, "Create", "All");
                    startActivity(intent);
                }
                break;
            }

            case R.id.feed_buttn_top: {
                timeline_lv.setSelection(0);
                feed_buttn_top.setVisibility(View.INVISIBLE);
                break;
            }

            // 全部
            case R.id.allfeed: {
                // The tab choice is saved even when the tab is already shown.
                DJCacheUtil.keep(IsFeedOrPlazaKey, "feed");
                if (isPlaza) {
                    MLogger.onPageEnd(mContext, "Plaza");
                    MLogger.onPageBegin(mContext, "AllFeedList");
                    isPlaza = false;
                    // Cleared before resetNullNotification so an empty list with a request still
                    // pending hides the blank view instead of showing it. The blank view appears
                    // only after a load finished with no data.
                    dataLoaded = false;
                    // The window is 10 * 60 * 1000 = 600000 ms. A refresh also happens whenever
                    // the list is empty, whatever the time.
                    boolean useFeedNet = TimeUtil.useNetRequest(lastFeedRefreshTime, 10 * 60 * 1000);// 10分钟内是否刷新数据
                    if (useFeedNet || feedList == null || feedList.size() == 0) {
                        timeline_lv.startListViewRefresh();
                        refreshFeed();
                        lastFeedRefreshTime = TimeUtil.getTime();
                        feed_buttn_top.setVisibility(View.INVISIBLE);
                    } else {
                        if (timeline_lv.getFirstVisiblePosition() >= top_number) {
                            feed_buttn_top.setVisibility(View.VISIBLE);
                        }
                    }
                    plazaBlankView.setVisibility(View.GONE);
                    resetNullNotification(feedList);

                    chgTopButtonStyle(allfeed_button, hotfeed_button);
                    chgMListDiaplay(timeline_lv, community_plaza_lv);
                }
                break;
            }

            // 热门
            case R.id.hotfeed: {
                DJCacheUtil.keep(IsFeedOrPlazaKey, "plaza");
                if (!isPlaza) {
                    loadPlazaData();
                }
                break;
            }
            default:
                break;
        }
    }

    private void loadPlazaData() {
        MLogger.onPageEnd(mContext, "AllFeedList");
        MLogger.onPageBegin(mContext, "Plaza");
        isPlaza = true;
        dataLoaded = false;

        boolean usePlazaNet = TimeUtil.useNetRequest(lastPlazaRefreshTime, 10 * 60 * 1000);// 10分钟内是否刷新数据
        // Cached plaza data is used only when the list is empty, so the first open can show local
        // data. Later refreshes within the window go to the network only.
        if (plazaList.size() == 0 || usePlazaNet) {
            getNewPlazaList(plazaList.size() == 0, true);
            // The timestamp is taken when the request starts, so a failed request still suppresses
            // another one for 10 minutes.
            lastPlazaRefreshTime = TimeUtil.getTime();
        }
        feed_buttn_top.setVisibility(View.INVISIBLE);
        resetNullNotification(plazaList);

        // 最热moment
        chgTopButtonStyle(hotfeed_button, allfeed_button);
        // 最热moment
        chgMListDiaplay(community_plaza_lv, timeline_lv);
    }

    private void onLoad() {
        timeline_lv.stopRefresh();
        timeline_lv.stopLoadMore();
    }

    private void onHotLoad() {
        community_plaza_lv.stopRefresh();
        community_plaza_lv.stopLoadMore();
        // This reads the previous refresh time before overwriting it with now, so the label shows
        // when the last refresh happened. On the very first refresh the label falls back to the
        // current time.
        String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID + "refresh_plaza_time"));
        if (StringUtil.isEmpty(time)) {
            time = DateUtil.getDateFot(new Date(), new Date());
        }
        community_plaza_lv.setRefreshTime(time);
        DJCacheUtil.keep(mUserID + mCommunityID + "refresh_plaza_time", DateUtil.getDateYMDHMSSample(new Date()));
    }

    @Override
    protected void processLogic() {
        setTitle(mContext.getString(R.string.message));

        // 广场或朋友圈循环初始化显示
        chgPlazaOrFeedDisplay();

        // 热门列表
        plazaList = new ArrayList<Object>();
        hotAdapter = new HotAdapter(mApplication, mContext, plazaList);
        community_plaza_lv.setAdapter(hotAdapter);

        // setTitle, called above, must run first because it sets hasPlaza. plazaList and
        // hotAdapter must also exist before loadPlazaData. If the community has no plaza, a stored
        // "plaza" is reset to "feed".
        String lasttype = DJCacheUtil.read(IsFeedOrPlazaKey);
        if (hasPlaza && "plaza".equals(lasttype)) {
            loadPlazaData();
        } else {
            DJCacheUtil.keep(IsFeedOrPlazaKey, "feed");
        }

        // 初始化全部Feed数据
        adapter = new FeedAdapter(mApplication, mContext, feedList, BaseFeedView.FEED_VIEW_HOME);
        timeline_lv.setAdapter(adapter);
        // Cached feeds are shown first. The network load in onHandleFinal then replaces them.
        ServiceFactory.getFeedService(mContext).listAllMessageInDB(mCommunityID, new DataCallbackHandler<Void, Void, List<MFeed>>(errorHandler) {

            @Override
            public void onSuccess(List<MFeed> result) {
                feedList.addAll(ObjUtil.convertFeedToViewFeed(result));
                super.onSuccess(result);
            }

            @Override
            public void onHandleFinal() {
                // onHandleFinal runs whether or not the database read succeeded, so the network
                // load always starts.
                curPage = 1;
                timeline_lv.setPullLoadEnable(false);
                timeline_lv.startListViewRefresh();
                loadLvFeedData(mAccessToken, mUserID, mCommunityID, curPage, 20, "1,3,5,11,13", "", "", "", "", 1);
                // This runs right after the network request is started, so it sees only the
                // database rows. Load-more is enabled only when the cache held exactly one full
                // page of 20.
                if (feedList.size() == 20) {
                    timeline_lv.setPullLoadEnable(true);
                }

                super.onHandleFinal();
            }
        });

        // 初始化消息件数
        initNotificationNum();
    }

    @Override
    public void onForceRefresh() {
        if (isPlaza) {
            boolean useNet = TimeUtil.useNetRequest(lastPlazaRefreshTime, 10 * 60 * 1000);// 10分钟内是否刷新数据
            if (useNet) {
                // Only the network is used here, because the list already holds data.
                getNewPlazaList(false, true);// 只用网络最新
            }
        } else {
            boolean useNet = TimeUtil.useNetRequest(lastFeedRefreshTime, 10 * 60 * 1000);// 10分钟内是否刷新数据
            if (useNet) {
                timeline_lv.startListViewRefresh();
                refreshFeed();
            }
        }
        super.onForceRefresh();
    }

    /**
     * 刷新Feed列表（重新加载第一页数据）
     */
    private void refreshFeed() {
        // This uses the same pattern as onHotLoad but with the "refresh_time" key. onResume also
        // writes this key.
        String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID + "refresh_time"));
        if (StringUtil.isEmpty(time)) {
            time = DateUtil.getDateFot(new Date(), new Date());
        }
        timeline_lv.setRefreshTime(time);
        DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time", DateUtil.getDateYMDHMSSample(new Date()));
        curPage = 1;
        // 请求网络
        loadLvFeedData(mAccessToken, mUserID, mCommunityID, curPage, 20, "1,3,5,11,13", "", "", "", "", 2);
    }

    /**
     * 加载朋友圈数据
     * 
     * @param accessToken
     * @param userID 用户ID
     * @param communityID 社区ID
     * @param page 页数
     * @param count 加载条数
     * @param type feed类型
     * @param sinceTime
     * @param maxTime 加载更多时为上一次的查询时间
     * @param groupID
     * @param attentionCategoryID
     * @param action 1:初始加载 2:刷新 3:加载更多
     */
    private void loadLvFeedData(final String accessToken, final String userID, final String communityID, final int page, final int count,
            final String type, String sinceTime, String maxTime, String groupID, String attentionCategoryID, final int action) {
        ServiceFactory.getFeedService(mContext).findTimelineFeed(communityID, page, count, sinceTime, maxTime, groupID,
                attentionCategoryID, null, null, new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {

                    @Override
                    public void onSuccess(MPageObject<MFeed> mPageObject) {
                        if (mPageObject != null) {
                            lastFeedRefreshTime = TimeUtil.getTime();
                            totalNumber = mPageObject.getTotalNumber();
                            totalPage = mPageObject.getTotalPage();
                            switch (action) {
                                case 1:
                                case 2:
                                    // For the first page, a totalPage of 1 or 0 disables load-more
                                    // right away.
                                    if (curPage >= totalPage) {
                                        // 按钮变灰，去掉下拉操作
                                        timeline_lv.setPullLoadEnable(false);
                                    } else {
                                        timeline_lv.setPullLoadEnable(true);
                                    }
                                    // The first page replaces everything, including rows shown
                                    // from the database. feedList is only cleared and refilled,
                                    // never reassigned, because the adapter and the receiver hold
                                    // this same instance.
                                    feedList.clear();
                                    if (mPageObject.getContent() != null) {
                                        feedList.addAll(ObjUtil.convertFeedToViewFeed(mPageObject.getContent()));
                                    }

                                    // 插入数据库
                                    ServiceFactory.getFeedService(mContext).insertAllMessageToDB(communityID, mPageObject.getContent(), null);
                                    // The query time is the anchor that onLoadMore passes as
                                    // maxTime. It is only overwritten when the server returns one,
                                    // so an empty value keeps the previous anchor.
                                    if (!StringUtil.isEmpty(mPageObject.getQueryTime())) {
                                        DJCacheUtil.keep(mUserID + mCommunityID + "last_feed_time", mPageObject.getQueryTime());
                                        Intent msgIntent = new Intent();
                                        msgIntent.setAction("topic");
                                        msgIntent.putExtra("type", "topic_unread");
                                        mContext.sendBroadcast(msgIntent);
                                    }
                                    // Playback is stopped because the rows playing media were just
                                    // replaced.
                                    MediaPlayerUtil.stop();

                                    adapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    // A page past the last one means nothing was appended. For
                                    // example, totalPage 3 and curPage 4 gives a toast, disables
                                    // load-more and returns early, so dataLoaded, onLoad further
                                    // down and super.onSuccess are skipped for this response.
                                    if (curPage > totalPage) {
                                        onLoad();
                                        DJToastUtil.showMessage(mContext, "沒有更多数据！");
                                        // 按钮变灰，去掉下拉操作
                                        timeline_lv.setPullLoadEnable(false);
                                        resetNullNotification(feedList);
                                        return;
                                    } else if (curPage == totalPage) {
                                        timeline_lv.setPullLoadEnable(false);
                                    } else {
                                        timeline_lv.setPullLoadEnable(true);
                                    }
                                    feedList.addAll(ObjUtil.convertFeedToViewFeed(mPageObject.getContent()));
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                            onLoad();
                            dataLoaded = true;
                            // The blank view is shared with the plaza tab, so it is updated only
                            // while the feed tab is shown.
                            if (!isPlaza) {
                                resetNullNotification(feedList);
                            }
                        }
                        super.onSuccess(mPageObject);
                    }

                    @Override
                    public void onError(AppException e) {
                        onLoad();
                        if (action == 3 && curPage == page) {
                            curPage--;
                        }
                        dataLoaded = false;
                        super.onError(e);
                    }
                });
    }

    /**
     * @Description 重置空标签
     * @param list
     */
    private void resetNullNotification(List<?> list) {
        // plazaBlankView is shared by both tabs, so callers pass the list of the tab being shown.
        // Empty and loaded shows the blank view. Empty and not loaded keeps the plaza list visible
        // and hides the blank view.
        if (list == null || list.size() == 0) {
            if (dataLoaded) {
                plazaBlankView.setVisibility(View.VISIBLE);
            } else {
                community_plaza_lv.setVisibility(View.VISIBLE);
                plazaBlankView.setVisibility(View.GONE);
            }
        } else {
            plazaBlankView.setVisibility(View.INVISIBLE);
            // A non-empty feed list on the feed tab broadcasts "message_read". The plaza tab never
            // sends it.
            if (!isPlaza) {
                Intent msgIntent = new Intent();
                msgIntent.setAction("message");
                msgIntent.putExtra("type", "message_read");
                mContext.sendBroadcast(msgIntent);
            }
        }
    }

    @Override
    protected void showToast(String msg) {
        if (msg != null) {
            DJToastUtil.showMessage(mContext, msg);
        }
    }

    @Override
    public void onResume() {
        try {
            // Exceptions are logged and swallowed so super.onResume always runs.
            String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID + "refresh_time"));
            if (StringUtil.isEmpty(time)) {
                time = DateUtil.getDateFot(new Date(), new Date());
            }
            timeline_lv.setRefreshTime(time);
            DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time", DateUtil.getDateYMDHMSSample(new Date()));
        } catch (Exception e) {
            Logger.E(TAG, e);
        }

        super.onResume();

    }

    @Override
    public void onDestroy() {
        // 注销消息广播
        if (messageReceiver != null) {
            // This pairs with the registration in initData. Nulling the field keeps a second
            // onDestroy from unregistering twice, which would throw IllegalArgumentException.
            mContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * 更换皮肤时调用
     */
    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        top_bar.setBackgroundColor(ThemeEngine.getInstance()
                .getColor("portalThemeColor", R.color.topbar_blue));
    }

    /**
     * @Description 读取消息件数
     */
    private void initNotificationNum() {
        NotificationDao notificationDao = new NotificationDao(mContext);
        Integer notificationCount = notificationDao.findUnReadCount(mCommunityID);
        // Counts above 99 show "n" instead of a number. For example, 150 shows "n".
        if (notificationCount > 0) {
            unread_notification.setVisibility(View.VISIBLE);
            if (notificationCount > 99) {
                unread_notification.setText("n");
            } else {
                unread_notification.setText("" + notificationCount);
            }
        } else {
            unread_notification.setVisibility(View.INVISIBLE);
        }
    }

    public void getNewPlazaList(boolean useLocal, boolean useNet) {
        community_plaza_lv.startListViewRefresh();
        plazaService.getCommunityPiazaConfig(mCommunityID, useLocal, useNet, new DefaultDataCallbackHandler<Void, Void, List<Object>>(
                errorHandler) {
            @Override
            public void onSuccess(List<Object> result) {
                lastPlazaRefreshTime = TimeUtil.getTime();
                plazaList.clear();
                if (result != null) {
                    plazaList.addAll(result);
                }
                dataLoaded = true;
                if (isPlaza) {
                    resetNullNotification(plazaList);
                }
                hotAdapter.notifyDataSetChanged();
                super.onSuccess(result);
            }

            @Override
            public void onHandleFinal() {
                onHotLoad();
                super.onHandleFinal();
            }

            @Override
            public void onError(AppException e) {
                dataLoaded = false;
                super.onError(e);
            }
        });
    }

    public void setTitle(String title) {
        String configTitle = ConfigManager.getTitle(mContext, 2);
        if (!StringUtil.isBlank(configTitle)) {
            title = configTitle;
        }
        Integer plazaOpen = null;
        MPresetMenuParam config = ConfigManager.readConfig(mContext);
        if (config != null) {
            plazaOpen = config.getPlaza();
        }
        // hasPlaza is recomputed on every call. The plaza switch shows only when the config's
        // plaza value is exactly 1. A missing config or any other value shows the title.
        hasPlaza = false;
        if (plazaOpen != null && 1 == plazaOpen) {// 社区配置广场
            plazaOn.setVisibility(View.VISIBLE);
            topTitleTV.setVisibility(View.GONE);
            hasPlaza = true;
        } else {// 社区未配置广场
            topTitleTV.setVisibility(View.VISIBLE);
            plazaOn.setVisibility(View.GONE);
            topTitleTV.setText(title);
        }
        // The guide opens only for the normal MIS state and when the activity has no "from" extra
        // or it is 0. The flag defaults to true and is cleared after the first launch, so it shows
        // once.
        if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {// 正常用户
            Intent intent = mActivity.getIntent();
            int from = intent.getIntExtra("from", 0);
            if (from == 0) {
                boolean isShowWelcom = CacheAppData.getInstance(mContext).readBoolean("FeedGuideOpened", true);
                if (isShowWelcom) {// 首次进入广场或者朋友圈
                    Intent guideIntent = new Intent(mContext, PlazaGuideActivity.class);
                    guideIntent.putExtra("isPlaza", hasPlaza);
                    startActivity(guideIntent);
                    CacheAppData.getInstance(mContext).keepBoolean("FeedGuideOpened", false);
                }
            }
        }
    }

    public void chgPlazaOrFeedDisplay() {
        if (isPlaza) {// 热门moment
            // 最热moment
            chgTopButtonStyle(hotfeed_button, allfeed_button);
            // 最热moment
            chgMListDiaplay(community_plaza_lv, timeline_lv);
        } else {// 全部moment
            // 全部moment
            chgTopButtonStyle(allfeed_button, hotfeed_button);
            chgMListDiaplay(timeline_lv, community_plaza_lv);
        }
    }

    public void chgTopButtonStyle(Button select, Button unselect) {

        select.setSelected(true);
        select.setTextColor(ThemeEngine.getInstance()
                .getColor("portalThemeColor", R.color.topbar_blue));

        unselect.setSelected(false);
        unselect.setTextColor(ThemeEngine.getInstance().getColor("TEXTWHITECOLOR", R.color.color_white));

        // 对广场调整
        if (!isPlaza) {
            topbar_right.setVisibility(View.VISIBLE);
        } else {
            topbar_right.setVisibility(View.INVISIBLE);
        }
    }

    public void chgMListDiaplay(MListView show, MListView hide) {
        show.setVisibility(View.VISIBLE);
        // GONE removes the hidden list from layout so the shown list takes the full space.
        hide.setVisibility(View.GONE);
    }

    @Override
    public void onStartFragment() {
        chgPlazaOrFeedDisplay();
        setTitle(mContext.getString(R.string.message));
        if (isPlaza) {
            MLogger.onPageBegin(mContext, "Plaza");
        } else {
            MLogger.onPageBegin(mContext, "AllFeedList");
        }
        if (timeline_lv.getFirstVisiblePosition() >= top_number) {
            feed_buttn_top.setVisibility(View.VISIBLE);
        } else {
            feed_buttn_top.setVisibility(View.INVISIBLE);
        }
        super.onStartFragment();
    }

    @Override
    public void onStop() {
        // This closes the page opened by onStartFragment, using the tab shown at stop time.
        if (isPlaza) {
            MLogger.onPageEnd(mContext, "Plaza");
        } else {
            MLogger.onPageEnd(mContext, "AllFeedList");
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Playback started from feed rows stops when the fragment leaves the foreground.
        MediaPlayerUtil.stop();
        super.onPause();
    }

    private MessageReceiver messageReceiver;

    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("feed".equals(action)) {
                List<String> type = (List<String>) intent.getSerializableExtra("type");
                if (type != null) {
                    MFeed feed = (MFeed) intent.getSerializableExtra("feed");
                    if (feed != null) {
                        // Deletion removes the feed from feedList and then reloads the plaza from
                        // local data only, with useLocal true and useNet false.
                        if (type.contains("feed_delete")) {
                            // 删除动态
                            if (FeedUtil.deleteFeed(feed.getFeedID(), feedList)) {
                                adapter.notifyDataSetChanged();
								if (!isPlaza) {
									resetNullNotification(feedList);
								}
                            }
                            // 广场删除动态
                            plazaService.getCommunityPiazaConfig(mCommunityID, true, false, new DefaultDataCallbackHandler<Void, Void, List<Object>>(
                                    errorHandler) {
                                @Override
                                public void onSuccess(List<Object> result) {
                                    plazaList.clear();
                                    plazaList.addAll(result);
                                    hotAdapter.notifyDataSetChanged();
                                    super.onSuccess(result);
                                }
                            });
                        } else {
                            // 刷新数据
                            if (FeedUtil.refreshFeed(feed, feedList)) {
                                adapter.notifyDataSetChanged();
                            }
                            if (FeedUtil.refreshFeed(feed, plazaList)) {
                                hotAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else if ("notification".equals(action)) {
                // 通知件数
                initNotificationNum();
            } else if ("feedrange".equals(action)) {
                String feedID = intent.getStringExtra("feedID");
                MFeedRange range = (MFeedRange) intent.getSerializableExtra("range");

                // 对阅读范围加数据
                if (FeedUtil.addFeedRange(feedID, range, feedList)) {

                    adapter.notifyDataSetChanged();
                }
            } else if ("comment".equals(action)) {
                String type = intent.getStringExtra("type");
                if ("message_send_success".equals(type)) {
                    String feedID = intent.getStringExtra("feedID");

                    // 评论件数
                    if (FeedUtil.addFeedCommentNum(feedID, feedList)) {
                        adapter.notifyDataSetChanged();
                    }
                    if (FeedUtil.addFeedCommentNum(feedID, plazaList)) {
                        hotAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public String getPageID() {
        return null;
    }
}
