/*
 * Shows one person's profile space: a parallax list whose three header rows hold the avatar, name,
 * description, sex badge, level, score bar, follow/fan/group counts and follow/message buttons,
 * and whose items are that person's shared feeds. initData reads the cached token, user and
 * community IDs plus the "personID" and "pName" extras, and initHead builds the headers before the
 * adapter is attached. onRefreshActivity requests the profile while none is loaded and reloads
 * feed page 1; pulling up appends the next page. curPage, lastTime and mUserFeedList are shared
 * between these requests and their callbacks, and a broadcast receiver patches the loaded feeds in
 * place. When mUserID equals mPersonID the page is the user's own, so the follow and message
 * controls are hidden and the theme colour replaces the orange one.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.CircleWithCirqueImageView;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.ParallaxScollListView;
import com.cydetia.view.common.widget.RecCircleView;
import com.cydetia.view.common.widget.TrackBackGroundView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.provider.FriendShipService;
import com.cydetia.view.me.service.PersonInfoService;
import com.cydetia.view.me.view.IntegralView;
import com.cydetia.view.me.view.TabItemView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人动态页面
 * 
 */
public class PersonActivity extends CydetiaBaseActivity {

    // 顶部
    private LinearLayout topbar_left;
    private TextView topTitleTV;
    private ParallaxScollListView person_lv;
    private LinearLayout private_message_ll;
    private TextView attent_state_tv;

    private CircleWithCirqueImageView person_userhead;

    private RecCircleView person_sex;

    private TextView person_username;
    private TextView person_description;

    private Button button_try_again;

    private TrackBackGroundView card_level;

    private IconView attent_state_icon;

    private TabItemView head_nav_friends_ll;
    private TabItemView head_nav_follows_ll;
    private TabItemView head_nav_group_ll;

    private LinearLayout attent_state_ll;

    private FeedAdapter mShareFeedAdapter;

    private BlankView mBlankView;
    private View mHeadMessage;

    private IntegralView integralView;

    private ProgressBar topRightPB;

    /**
     * Backing list shared with mShareFeedAdapter: refreshes clear and refill it, load-more
     * appends, the receiver edits it in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MViewFeed> mUserFeedList;
    /**
     * Cleared and then given the profile on each successful profile load, so it holds at most that
     * one object.
     */
    private ArrayList<MPersonCommon> mInfoList;

    private ImageView mImageView;
    private LinearLayout topbar_right;
    private RelativeLayout topbarView;

    /**
     * Page last requested: reset to 1 by each refresh, pre-incremented by load-more, and
     * decremented again when a load-more fails so the next pull asks for the same page.
     */
    private Integer curPage;

    private String pName;
    /**
     * Query time returned with the first page of a refresh; every later load-more sends it as
     * maxTime, while refreshes send an empty string.
     */
    private String lastTime;

    private Integer totalPage;
    private Long totalNumber;

    /**
     * Set to 2 in processLogic; loadLvFriendData only issues a request for 2, and the feed
     * callback ignores responses unless it is still 2.
     */
    private int mCategory;

    private PersonInfoService personInfoService;

    private FriendShipService friendShipService;

    private FeedService feedService;

    /**
     * Null until a profile with basic info arrives; while null, every refresh requests the profile
     * again, and click handlers check it before reading the name.
     */
    private MPersonCommon mPersonCommon;

    /**
     * Taken from the "personID" extra and compared with mUserID to decide whether this is the
     * user's own page.
     */
    private String mPersonID;

    private View web_error;
    private String mCommunityID;

    private String mAccessToken;

    private RelativeLayout space_rl;

    private MessageReceiver messageReceiver;
    private String mUserID;

    /**
     * 内容布局
     */
    @Override
    protected void loadLayout() {
        // initData runs right after the layout is set, so services, lists and the adapter exist
        // before findView, setListener and processLogic use them.
        setContentView(R.layout.activity_person);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        curPage = 1;
        feedService = new FeedService(mContext);
        friendShipService = new FriendShipService(mContext);
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID(mContext);
        mCommunityID = DJCacheUtil.readCommunityID();
        // 得到intent对象
        Intent intent = getIntent();
        // Either extra may be absent and then reads as null; pName is only a placeholder title
        // until the profile response overwrites it.
        mPersonID = intent.getStringExtra("personID");
        pName = intent.getStringExtra("pName");
        mUserFeedList = new ArrayList<MViewFeed>();
        mInfoList = new ArrayList<MPersonCommon>();
        // The adapter holds this same list instance, so later code mutates mUserFeedList instead
        // of replacing it, then notifies the adapter.
        mShareFeedAdapter = new FeedAdapter(mApplication, mContext, mUserFeedList, BaseFeedView.FEED_VIEW_PERSON_SHARE);
    }

    /**
     * 找到相关布局的对象
     */
    @Override
    protected void findView() {
        topbarView = (RelativeLayout) findViewById(R.id.topbarView);
        topbar_left = (LinearLayout) findViewById(R.id.topbar_left);
        topRightPB = (ProgressBar) findViewById(R.id.topRightPB);
        topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
        topTitleTV = (TextView) findViewById(R.id.topTitleTV);

        person_lv = (ParallaxScollListView) findViewById(R.id.person_lv);
        // Pull-up loading stays off until a feed response reports more than one page.
        person_lv.setPullLoadEnable(false);
    }

    /**
     * 设置响应事件
     */
    @Override
    protected void setListener() {

        topbar_left.setOnClickListener(this);

        person_lv.setOnTopScrollListener(new ParallaxScollListView.OnTopScrollListener() {
            @Override
            public void onTopScroll(boolean topShow) {
                // When the top bar is shown it gets the person's name and the header's colour:
                // orange for someone else, the theme's portal colour for one's own page.
                if (topShow) {
                    topTitleTV.setText(pName);
                    if (!mUserID.equals(mPersonID)) {
                        topbarView.setBackgroundColor(getResources().getColor(R.color.color_ff9318));
                    } else {
                        topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor",
                                R.color.topbar_blue));
                    }
                } else {
                    // When the bar is hidden the title is cleared and the background made
                    // transparent so the parallax header image shows through.
                    topTitleTV.setText(null);
                    topbarView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }

            @Override
            public void onRefresh() {
                // Logs the pull-down event under the same page ID that getPageID returns, then
                // shows the spinner that onLoad hides in every feed callback.
                MLogger.onEvent(mContext, "PullDown","PersonalSpace");

                topRightPB.setVisibility(View.VISIBLE);
                onRefreshActivity();
            }

            @Override
            public void onLoadMore() {
                // curPage is advanced before the request; action 3 tells the failure callbacks to
                // step it back. Page size 20 and the type filter match the refresh call, and
                // lastTime pins the query time from the last refresh.
                loadLvFriendData(mCategory, mAccessToken, ++curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID,
                        lastTime, 3);
            }
        });
        topbar_right.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        // Each PersonDetailActivity launch passes personID and, once the profile has loaded, the
        // name; the "mCategory" extra depends on the view: space_rl sends 5, person_nav_friends_ll
        // 0, person_nav_follows_ll 1, person_nav_group_ll 4.
        switch (view.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.space_rl:
                Intent personIntent = new Intent(mContext, PersonDetailActivity.class);
                personIntent.putExtra("mCategory", 5);
                personIntent.putExtra("personID", mPersonID);
                // Without a loaded profile the detail page is opened with no "pName" extra.
                if (mPersonCommon!=null&&mPersonCommon.getBasic()!=null) {
                    personIntent.putExtra("pName", mPersonCommon.getBasic().getpName());
                }
                startActivity(personIntent);
                break;
            case R.id.person_nav_friends_ll:
                Intent friendsIntent = new Intent(mContext, PersonDetailActivity.class);
                friendsIntent.putExtra("mCategory", 0);
                friendsIntent.putExtra("personID", mPersonID);
                if (mPersonCommon!=null&&mPersonCommon.getBasic()!=null) {
                    friendsIntent.putExtra("pName", mPersonCommon.getBasic().getpName());
                }
                startActivity(friendsIntent);
                break;
            case R.id.person_nav_follows_ll:
                Intent followsIntent = new Intent(mContext, PersonDetailActivity.class);
                followsIntent.putExtra("mCategory", 1);
                followsIntent.putExtra("personID", mPersonID);
                if (mPersonCommon!=null&&mPersonCommon.getBasic()!=null) {
                    followsIntent.putExtra("pName", mPersonCommon.getBasic().getpName());
                }
                startActivity(followsIntent);
                break;
            case R.id.person_nav_group_ll:
                Intent groupIntent = new Intent(mContext, PersonDetailActivity.class);
                groupIntent.putExtra("mCategory", 4);
                groupIntent.putExtra("personID", mPersonID);
                if (mPersonCommon!=null&&mPersonCommon.getBasic()!=null) {
                    groupIntent.putExtra("pName", mPersonCommon.getBasic().getpName());
                }
                startActivity(groupIntent);
                break;
            case R.id.private_message_ll:// 消息
                // Messaging needs the loaded profile's basic info and is skipped on one's own
                // page.
                if (mPersonCommon != null && mPersonCommon.getBasic() != null) {
                    if (!mPersonID.equals(mUserID)) {
                        IntentUtil.atSomeOne(mContext, mPersonCommon.getBasic());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 逻辑处理
     */
    @Override
    protected void processLogic() {
        // 加载加载头部数据展示
        initHead();

        // Both badges start hidden; the profile callback shows the sex badge when a sex is set and
        // the level when it is non-empty.
        person_sex.setVisibility(View.GONE);
        card_level.setVisibility(View.GONE);

        // initHead has already added all three header rows at this point; the adapter is attached
        // after them.
        person_lv.setAdapter(mShareFeedAdapter);

        // Must be 2 before the first refresh, or loadLvFriendData's switch issues no request.
        mCategory = 2;
        // Both branches set the same circle colour; only the follow and message controls differ,
        // shown for other people and hidden on one's own page.
        if (mUserID.equals(mPersonID)) {
            person_userhead.setCircleColor(getResources().getColor(R.color.color_35ffffff));
            attent_state_ll.setVisibility(View.GONE);
            private_message_ll.setVisibility(View.GONE);
        } else {
            person_userhead.setCircleColor(getResources().getColor(R.color.color_35ffffff));
            attent_state_ll.setVisibility(View.VISIBLE);
            private_message_ll.setVisibility(View.VISIBLE);
        }

        // First data load; registering the receiver afterwards means broadcasts can arrive while
        // this request is still pending.
        onRefreshActivity();

        // Listens for four actions. On Android 13 and later the receiver is registered with
        // RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it.
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("feed");
        filter.addAction("comment");
        filter.addAction("group");
        filter.addAction("feedrange");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(messageReceiver, filter);
        }
    }

    /**
     * 刷新页面数据
     */
    public void onRefreshActivity() {
        // After the profile loads, later refreshes only reload feeds; after a failed or empty
        // profile response, each refresh tries again.
        if(mPersonCommon==null){
            initPersonMessage();
        }
        curPage = 1;
        // Refresh is always page 1 with an empty maxTime and action 1, so a successful response
        // replaces the whole list.
        loadLvFriendData(mCategory, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
    }

    private void initPersonMessage() {
        // The service is created on the first profile request and reused afterwards.
        if (personInfoService == null) {
            personInfoService = ServiceFactory.getPersonInfoService(mContext);
        }
        personInfoService.getPersonInfo(mPersonID, mCommunityID,
                new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(errorHandler) {

                    @Override
                    public void onSuccess(MPersonCommon result) {
                        // onLoad hides the spinner even when the result is then ignored.
                        super.onSuccess(result);
                        onLoad();
                        // A result without basic info changes nothing, leaving mPersonCommon null
                        // so the next refresh retries.
                        if ((result!= null) && (result.getBasic()!=null)) {
                            mPersonCommon=result;
                            MPersonBasic personBasic = mPersonCommon.getBasic();
                            // The follow listener keeps this profile object and flips its followed
                            // flag after follow calls, so data and button stay in step.
                            attent_state_ll.setOnClickListener(new MOnClickListener(mPersonCommon, attent_state_tv,
                                    attent_state_icon));
                            mInfoList.clear();
                            mInfoList.add(mPersonCommon);
                            // The server's name replaces the intent's "pName", so the top bar
                            // title and detail-page extras use it from now on.
                            pName = personBasic.getpName();
                            MPersonDynam personDynam = mPersonCommon.getCount();
                            if (personDynam != null) {
                                // Only a followed value of 1 shows the followed state; null or any
                                // other value shows "关注".
                                if (personDynam.getFollowed() != null && 1 == personDynam.getFollowed()) {
                                    switchAttentionState(attent_state_tv, attent_state_icon, 1);
                                } else {
                                    switchAttentionState(attent_state_tv, attent_state_icon, 0);
                                }

                                // Sex 1 picks the male icon and intro2 colour; any other non-null
                                // value picks the female icon and intro3 colour. Icons are found
                                // by string-resource name at runtime, so renaming those resources
                                // yields id 0.
                                if (personBasic.getSex() != null) {
                                    person_sex.setVisibility(View.VISIBLE);
                                    int sex;
                                    Boolean isCircleColor = true;
                                    if ((personBasic.getSex() != null) && (personBasic.getSex().intValue() == 1)) {
                                        sex = getResources().getIdentifier("icon_male", "string",
                                                mContext.getPackageName());
                                        isCircleColor = true;
                                    } else {
                                        sex = getResources().getIdentifier("icon_female", "string",
                                                mContext.getPackageName());
                                        isCircleColor = false;
                                    }
                                    person_sex.setCirclePaintColor(isCircleColor ? getResources().getColor(R.color.color_intro2_bg)
                                            : getResources().getColor(R.color.color_intro3_bg));
                                    person_sex.setText(sex);
                                }
                                // An empty description shows the placeholder text instead of
                                // leaving the previous one.
                                if (!StringUtil.isEmpty(personBasic.getDesc())) {
                                    person_description.setText(personBasic.getDesc());
                                }else{
                                    person_description.setText("暂无简介");
                                }

                                person_username.setText(personBasic.getpName());

                                // 等级与分值
                                if (!StringUtil.isEmpty(personDynam.getLevel())) {
                                    // The level badge hidden in processLogic is shown only when a
                                    // non-empty level arrives.
                                    card_level.setVisibility(View.VISIBLE);
                                    card_level.setText(personDynam.getLevel());
                                }
                                if (personDynam.getScore() != null) {
                                    Double score = personDynam.getScore();
                                    Double allScore = personDynam.getNextScore();
                                    // Progress is score divided by next score, e.g. 30 and 120
                                    // give 0.25 and the label "30/120"; intValue truncates, so
                                    // 30.9 is shown as 30.
                                    integralView.setProgress((float) (score / allScore));
                                    integralView.setText(score.intValue() + "/" + allScore.intValue());
                                }
                            }
                            // 关注数,粉丝数,加入群组数
                            if (personDynam != null) {
                                // String concatenation turns each count into text, e.g. 12 becomes
                                // "12", for the follows, fans and groups tabs.
                                head_nav_friends_ll.setDetail(personDynam.getFollows()+"");
                                head_nav_follows_ll.setDetail(personDynam.getFans()+"");
                                head_nav_group_ll.setDetail(personDynam.getGroups()+"");
                            }
                        }
                    }
                });

    }

    /***
     * 加载listView的头部数据
     */
    @SuppressWarnings("deprecation")
    private void initHead() {
        // Header rows are added in order (profile card, operation bar, blank/error holder), which
        // is also their on-screen order above the feeds.
        mHeadMessage = LayoutInflater.from(this).inflate(R.layout.listview_header, null);
        mImageView = (ImageView) mHeadMessage.findViewById(R.id.layout_header_image);
        // A null mUserID falls into the else branch, so it gets the theme colour like one's own
        // page; window and header image share one colour.
        if (mUserID != null && !mUserID.equals(mPersonID)) {
            getWindow().getDecorView().setBackgroundResource(R.color.color_ff9318);
            mImageView.setBackgroundResource(R.color.color_ff9318);
        } else {
            getWindow().getDecorView().setBackgroundColor(
                    ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
            mImageView.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
        }
        space_rl = (RelativeLayout) mHeadMessage.findViewById(R.id.space_rl);
        space_rl.setOnClickListener(this);
        // The header image is handed to the list, which scales it while the list is pulled.
        person_lv.setParallaxImageView(mImageView);

        person_userhead = (CircleWithCirqueImageView) mHeadMessage.findViewById(R.id.person_userhead);
        // The default avatar shows until the image loader replaces it; with no person ID no
        // download is started.
        person_userhead.setImageResource(R.drawable.user_head_def);
        if (!StringUtil.isEmpty(mPersonID)) {
            imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mAccessToken, mPersonID, "2"), person_userhead,
                    defaultOptions);
        }
        person_username = (TextView) mHeadMessage.findViewById(R.id.person_username);
        person_username.setText(pName);

        // 等级
        card_level = (TrackBackGroundView) mHeadMessage.findViewById(R.id.card_level);

        // 描述
        person_description = (TextView) mHeadMessage.findViewById(R.id.person_description);
        person_sex = (RecCircleView) mHeadMessage.findViewById(R.id.person_sex);
        // 分值
        integralView = (IntegralView) mHeadMessage.findViewById(R.id.integralView);
        // The profile card becomes the list's first header row.
        person_lv.addHeaderView(mHeadMessage);

        View headView = View.inflate(mContext, R.layout.header_person_operate, null);
        // 关注人
        head_nav_friends_ll = (TabItemView) headView.findViewById(R.id.person_nav_friends_ll);
        // 粉丝
        head_nav_follows_ll = (TabItemView) headView.findViewById(R.id.person_nav_follows_ll);
        // 加入群组
        head_nav_group_ll = (TabItemView) headView.findViewById(R.id.person_nav_group_ll);

        // 私信点击事件
        private_message_ll = (LinearLayout) headView.findViewById(R.id.private_message_ll);

        // 关注点击事件
        attent_state_ll = (LinearLayout) headView.findViewById(R.id.attent_state_ll);
        attent_state_tv = (TextView) headView.findViewById(R.id.attent_state_tv);
        attent_state_icon = (IconView) headView.findViewById(R.id.attent_state_icon);

        // The follow/fans/groups bar becomes the second header row, directly under the profile
        // card.
        person_lv.addHeaderView(headView);

        head_nav_friends_ll.setOnClickListener(this);
        head_nav_follows_ll.setOnClickListener(this);
        head_nav_group_ll.setOnClickListener(this);
        private_message_ll.setOnClickListener(this);

        // 空内容提示与加载失败提示
        LinearLayout headView_ll = (LinearLayout) View.inflate(mContext, R.layout.view_listview_head, null);
        // The blank view starts hidden; resetNullNotification shows it whenever the feed list is
        // empty after a response.
        mBlankView = new BlankView(mContext);
        mBlankView.setBlankImageAndText("icon_message_normal", R.string.blank_text_default);

        mBlankView.setVisibility(View.GONE);
        // Both placeholder views get 100 px top and 60 px bottom padding, pushing them below the
        // header rows.
        mBlankView.setPadding(0, 100, 0, 60);

        // Shown only by the no-network callback and hidden again by the next successful feed
        // response.
        web_error = View.inflate(mContext, R.layout.error_load_url, null);
        web_error.setPadding(0, 100, 0, 60);

        button_try_again = (Button) web_error.findViewById(R.id.button_try_again);
        button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs a full refresh, which also requests the profile again if it never
                // loaded.
                onRefreshActivity();
            }
        });
        web_error.setVisibility(View.GONE);

        headView_ll.addView(mBlankView);
        headView_ll.addView(web_error);
        person_lv.addHeaderView(headView_ll);
        headView_ll.setOnClickListener(this);
    }

    /**
     * Follow toggle for one profile: a followed person needs confirmation before unfollowing,
     * anyone else is followed at once.
     */
    private class MOnClickListener implements View.OnClickListener {

        private MPersonCommon mUser;

        private TextView mAttentText;
        private IconView mAttentIcon;

        public MOnClickListener(MPersonCommon user, TextView attentText, IconView icon) {
            mUser = user;
            mAttentText = attentText;
            mAttentIcon = icon;
        }

        @Override
        public void onClick(View v) {
            // Followed only when the count object and flag exist and the flag is 1; otherwise the
            // follow branch runs.
            if ((mUser.getCount() != null) && (mUser.getCount().getFollowed() != null)
                    && (1 == mUser.getCount().getFollowed())) {
                // Unfollowing is refused unless the experience state is ExpStateNo, with a hint
                // toast before any dialog; the follow branch has no such check.
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
                    return;
                }
                // 取消关注
                DialogUtil.showAlert(mContext, "你确定要取消关注吗？", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing "取消" only closes the dialog; nothing is sent.
                        dialog.dismiss();
                    }
                }, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The unfollow request starts only after "确定"; on success the flag is set
                        // to 0 and the button shows the same text and icon as switchAttentionState
                        // case 0.
                        friendShipService.cancelFollowedPerson(mAccessToken, mUser.getBasic().getpID(), mCommunityID,
                                new IDataCallback() {
                                    @Override
                                    public void onSuccess(Object paramObject, boolean paramBoolean) {
                                        mUser.getCount().setFollowed(0);
                                        mAttentText.setText("关注");
                                        mAttentIcon.setText(getResources().getIdentifier("icon_attent_no", "string",
                                                mContext.getPackageName()));
                                    }

                                    @Override
                                    public void onRequestError(Object paramObject, boolean paramBoolean) {
                                        // The error payload is cast to MError only when the flag
                                        // is true; otherwise the failure is silent.
                                        if (paramBoolean) {
                                            MError mError = (MError) paramObject;
                                            DJToastUtil.showImageToast(mContext, mError.getErrorMessage(),
                                                    R.drawable.prompt_error, 0);
                                        }
                                    }

                                    @Override
                                    public void onNoNetwork(String paramString, boolean paramBoolean) {
                                        DJToastUtil.showImageToast(mContext, paramString, R.drawable.prompt_error, 0);
                                    }

                                    @Override
                                    public void onLocaleError(String paramString, boolean paramBoolean) {
                                        DJToastUtil.showImageToast(mContext, paramString, R.drawable.prompt_error, 0);
                                    }
                                });
                    }
                }, false);
            } else {
                // 关注
                friendShipService.followedPerson(mAccessToken, mUser.getBasic().getpID(), mCommunityID,
                        new IDataCallback() {
                            @Override
                            public void onSuccess(Object paramObject, boolean paramBoolean) {
                                // The flag is updated only when a count object exists, but the
                                // button switches to "已关注" either way.
                                if (mUser.getCount() != null) {
                                    mUser.getCount().setFollowed(1);
                                }
                                mAttentText.setText("已关注");
                                mAttentIcon.setText(getResources().getIdentifier("icon_attent_yes", "string",
                                        mContext.getPackageName()));
                            }

                            @Override
                            public void onRequestError(Object paramObject, boolean paramBoolean) {
                                if (paramBoolean) {
                                    MError mError = (MError) paramObject;
                                    DJToastUtil.showImageToast(mContext, mError.getErrorMessage(), R.drawable.prompt_error,
                                            0);
                                }
                            }

                            @Override
                            public void onNoNetwork(String paramString, boolean paramBoolean) {
                                DJToastUtil.showImageToast(mContext, paramString, R.drawable.prompt_error, 0);
                            }

                            @Override
                            public void onLocaleError(String paramString, boolean paramBoolean) {
                                DJToastUtil.showImageToast(mContext, paramString, R.drawable.prompt_error, 0);
                            }
                        });
            }
        }
    }

    /**
     * Flag 0 shows "关注" with the not-followed icon, 1 shows "已关注" with the followed icon, and any
     * other value leaves both views unchanged.
     */
    private void switchAttentionState(TextView attent_state_tv, IconView attent_state_icon, int flag) {
        switch (flag) {
            case 0:// 没有关注
                attent_state_tv.setText("关注");
                attent_state_icon.setText(getResources().getIdentifier("icon_attent_no", "string",
                        mContext.getPackageName()));
                break;
            case 1:// 已经关注
                attent_state_tv.setText("已关注");
                attent_state_icon.setText(getResources().getIdentifier("icon_attent_yes", "string",
                        mContext.getPackageName()));
                break;
            default:
                break;
        }
    }

    /**
     * 加载列表数据,获取动态信息
     * 
     * @param accessToken
     *            当前用户的令牌
     * @param offSet
     *            页码，第一页 值为1
     * @param limit
     *            每页的条数
     * @param type
     *            动态类型
     * @param personID
     *            目标人员ID
     * @param communityID
     *            社区ID
     * @param maxTime
     *            查询时间
     * @param action
     *            1 刷新，清空列表后加载; 3 加载更多
     */
    private void loadLvFriendData(int category, String accessToken, int offSet, int limit, String type, String personID,
            String communityID, String maxTime, final int action) {
        // Only category 2 (shared feeds) sends a request; any other category returns without a
        // callback, so the spinner stays shown.
        switch (category) {
            case 2:// 分享动态
                feedService.getUserFeed(accessToken, personID, communityID, offSet, limit, type, maxTime,
                        new IDataCallback() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onSuccess(Object paramObject, boolean paramBoolean) {
                                web_error.setVisibility(View.GONE);
                                // The error view is hidden before the category check, but the list
                                // is only touched while mCategory is still 2.
                                if ((2 == mCategory)) {
                                    onLoad();
                                    if (paramObject != null) {
                                        MPageObject<MFeed> mFeedObject = (MPageObject<MFeed>) paramObject;
                                        totalNumber = mFeedObject.getTotalNumber();
                                        totalPage = mFeedObject.getTotalPage();
                                        // Past the last page: e.g. no feeds gives totalPage 0, so
                                        // page 1 exceeds it; a refresh then empties the list, the
                                        // blank view appears and pull-up is disabled.
                                        if (curPage > totalPage) {
                                            if (1 == action) {
                                                mUserFeedList.clear();
                                                mShareFeedAdapter.notifyDataSetChanged();
                                            }
                                            resetNullNotification(mUserFeedList);
                                            person_lv.setPullLoadEnable(false);
                                            return;
                                        }
                                        // Equal pages mean this was the last one, e.g. page 3 of 3
                                        // disables pull-up, while page 2 of 3 enables it.
                                        if (curPage.intValue() == totalPage.intValue()) {
                                            person_lv.setPullLoadEnable(false);
                                        } else {
                                            person_lv.setPullLoadEnable(true);
                                        }
                                        // Only a refresh clears the list and records the query
                                        // time that later load-more requests send as maxTime.
                                        if (1 == action) {
                                            mUserFeedList.clear();
                                            lastTime = mFeedObject.getQueryTime();
                                        }
                                        // 将动态转化为需要的类型
                                        mUserFeedList.addAll(ObjUtil.convertFeedToViewFeed(mFeedObject.getContent()));
                                        // Server feeds are converted to view feeds and appended,
                                        // so load-more keeps earlier pages in place.
                                        mShareFeedAdapter.notifyDataSetChanged();
                                    }

                                    // Runs after every accepted response, including a null
                                    // payload, so the blank view always reflects the current list.
                                    resetNullNotification(mUserFeedList);
                                }

                            }

                            @Override
                            public void onRequestError(Object paramObject, boolean paramBoolean) {
                                onLoad();
                                // Undoes load-more's increment, e.g. a failed request for page 3
                                // sets curPage back to 2 and the next pull asks for page 3 again.
                                if (3 == action) {
                                    curPage--;
                                }
                                if (paramBoolean) {
                                    // The server's message is used when the payload is an MError;
                                    // otherwise a generic "获取失败" toast appears.
                                    if (paramObject instanceof MError) {
                                        MError errorVo = (MError) paramObject;
                                        showShortToast(errorVo.getErrorMessage());
                                    } else {
                                        showShortToast("获取失败");
                                    }
                                }

                            }

                            @Override
                            public void onNoNetwork(String paramString, boolean paramBoolean) {// 网络失败
                                // Unlike other errors, no network shows the retry view and leaves
                                // the current list as it is.
                                web_error.setVisibility(View.VISIBLE);
                                if (3 == action) {
                                    curPage--;
                                }
                                onLoad();
                            }

                            @Override
                            public void onLocaleError(String paramString, boolean paramBoolean) {// 本地错误
                                if (3 == action) {
                                    curPage--;
                                }
                                showShortToast(paramString);
                                onLoad();
                            }

                        });
                break;
            default:
                break;
        }

    }

    /**
     * 当没有feed时 加载报空内容
     * 
     * @param feedList
     *            动态列表的容器
     */
    protected void resetNullNotification(List<?> feedList) {
        // Null and empty lists both show the blank view.
        if ((feedList == null) || (feedList.size() == 0)) {
            mBlankView.setVisibility(View.VISIBLE);
        } else {
            mBlankView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载完数据
     */
    private void onLoad() {
        // INVISIBLE keeps the spinner's space in the top bar, so the layout does not shift.
        topRightPB.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        // Clearing the field after unregistering means a repeated onDestroy skips the call.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Each time the window gains focus the list's view bounds are set again with 1.0;
            // losing focus changes nothing.
            person_lv.setViewsBounds(1.0);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Keeps the loaded feeds current without a reload: each FeedUtil helper returns true only when
     * it changed mUserFeedList, and only then is the adapter notified.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("feed".equals(action)) {
                MFeed feed = (MFeed) intent.getSerializableExtra("feed");
                // For "feed", the "type" extra is a list: one containing "feed_delete" removes the
                // feed by ID, any other list updates the matching entry; a missing feed or type is
                // ignored.
                List<String> type = (List<String>) intent.getSerializableExtra("type");
                if ((type != null) && (feed != null)) {
                    if (type.contains("feed_delete")) {
                        if (FeedUtil.deleteFeed(feed.getFeedID(), mUserFeedList)) {
                            mShareFeedAdapter.notifyDataSetChanged();
                        }

                    } else {
                        if (FeedUtil.refreshFeed(feed, mUserFeedList)) {
                            mShareFeedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("feedrange".equals(action)) {
                String feedID = intent.getStringExtra("feedID");
                MFeedRange range = (MFeedRange) intent.getSerializableExtra("range");
                // Attaches the received range to the feed with this ID if it is in the list.
                if (FeedUtil.addFeedRange(feedID, range, mUserFeedList)) {
                    mShareFeedAdapter.notifyDataSetChanged();
                }
            } else if ("group".equals(action)) {
                MGroup group = (MGroup) intent.getSerializableExtra("group");
                String type = intent.getStringExtra("type");
                if ((type != null) && (group != null)) {
                    if ("group_join".equals(type)) {
                    }
                }
            } else if ("comment".equals(action)) {
                // 加载评论数
                String type = intent.getStringExtra("type");
                // Only "message_send_success" comment broadcasts raise the comment count of the
                // named feed.
                if ("message_send_success".equals(type)) {
                    String feedID = intent.getStringExtra("feedID");
                    if (FeedUtil.addFeedCommentNum(feedID, mUserFeedList)) {
                        mShareFeedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public String getPageID() {
        // Same ID as in the pull-down analytics event.
        return "PersonalSpace";
    }
}
