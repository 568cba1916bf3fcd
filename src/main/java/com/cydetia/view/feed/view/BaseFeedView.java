/*
 * Renders one feed entry as a reusable card, switching between a pinned summary, an
 * unsupported-type notice, or full content with an optional forwarded section and bottom actions.
 * The constructor reads the session token and user from the cache and stores the adapter type.
 * buildView looks up child views, and most of that lookup depends on adapterType. setFeed then
 * takes the data and fills the header, body, attachments and bottom. setFeed leaves the body text
 * to the subclass hooks setupContentView, setupContentFwdView and setSettopView. Favorite, praise
 * and voice taps go through the inner listeners, which change the shared MFeed and send "feed"
 * broadcasts.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.app.ui.ThemeActivity;
import com.cydetia.view.common.favorite.service.FavoriteService;
import com.cydetia.view.common.net.SoundDownloadUtil;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.ui.ImageActivity;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.MTextView;
import com.cydetia.view.common.widget.NineImageView;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.feed.callback.CommentOnClickListener;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.tianan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract card whose layout comes from R.layout.feed_view. Subclasses supply the pinned-item view
 * and may override the content hooks. Some branches skip attachments when the concrete class is
 * NBFeedView, BFeedView or PFeedView.
 */
public abstract class BaseFeedView extends MRelativeLayout {

    /**
     * Screen codes passed in as profileType and kept in adapterType. They decide visibility rules
     * throughout, for example the group and plaza screens hide the scope label and the detail
     * screen drops the list action bar.
     */
    public static final Integer FEED_VIEW_GROUP = 0;

    public static final Integer FEED_VIEW_PERSON_SHARE = 1;

    public static final Integer FEED_VIEW_PERSON_FAV = 2;

    public static final Integer FEED_VIEW_HOME = 3;

    public static final Integer FEED_VIEW_THEME = 4;

    /**
     * Compared against subAdapterType, not adapterType. Together with FEED_VIEW_THEME it selects
     * the single-cover picture layout, so sharing the value 1 with FEED_VIEW_PERSON_SHARE causes
     * no clash.
     */
    public static final Integer FEED_VIEW_SUBTYPE_PICTURE = 1;

    public static final Integer FEED_VIEW_TOPIC = 5;

    public static final Integer FEED_VIEW_TODO = 6;

    public static final Integer FEED_VIEW_PLAZA = 7;

    /**
     * FEED_VIEW_DAILY_PLAZA and FEED_VIEW_WEEK_PLAZA are used as the planzaType argument of the
     * three-argument setFeed to pick the scope badge background.
     */
    public static final Integer FEED_VIEW_DAILY_PLAZA = 8;

    public static final Integer FEED_VIEW_WEEK_PLAZA = 9;

    /**
     * With this type, body text has no line cap, the list bottom bar is hidden and no
     * tap-to-open-detail listener is installed.
     */
    public static final Integer FEED_VIEW_DETAIL = 10;

    public static final Integer FEED_VIEW_SEARCH = 11;

    /**
     * Static, so it is shared by every card. It holds the ID of the feed whose favorite request is
     * in flight: onPreExecute sets it, onHandleFinal clears it, and a second tap on the same feed
     * meanwhile is cancelled.
     */
    private static String feedID = null;

    /**
     * Set only by the three-argument constructor, and read by buildView and by every setup method.
     */
    protected Integer adapterType;

    /**
     * Defaults to 0, which is not the picture subtype. It must be set through setSubAdapterType
     * before setFeed for the picture layout to apply.
     */
    protected Integer subAdapterType = 0;

    // 初始化加载器，使用单例模式获取实例
    protected ImageLoader imageLoader;

    /**
     * Caches images in memory and on disk, honours EXIF rotation, and decodes as RGB_565, which
     * uses two bytes per pixel instead of four for ARGB_8888.
     */
    protected DisplayImageOptions defaultOptions;

    protected GlobalApplication mApplication;

    protected String mAccessToken;// 登录用户认证信息

    /**
     * Used by the praise toggle to add the current user to, or find and remove them from, the
     * praise person list.
     */
    protected String mUserID;

    /**
     * Name given to the MActionPerson that is inserted locally when the current user praises.
     */
    protected String mUserName;

    protected ImageView blog_img;

    protected ImageView blog_img_fwd;

    protected TextView title_tv;

    protected TextView title_tv_fwd;

    protected IconView title_iv;

    protected IconView title_iv_fwd;

    protected TextView summary_tv;

    protected TextView summary_tv_fwd;

    protected TextView timeline_user_name_fwd;

    // **** layout *****//

    protected LinearLayout feed_view;

    /**
     * Shown alone when setFeed receives a null view-feed or a null inner feed.
     */
    protected RelativeLayout notification_info;

    /**
     * Holds the pinned summary. It is visible only for pinned items on group, home or theme
     * screens, and its background shows read state.
     */
    protected LinearLayout settop_ll;

    protected RelativeLayout settop_rl;

    protected IconView settop_icon;

    protected TextView settop_content;

    protected RelativeLayout feed_push;

    // feed_ll被收藏的信息内容还是转发信息内容外层布局
    protected LinearLayout feed_ll;

    // 转发信息内容外层布局
    protected LinearLayout feed_ll_fwd;

    protected TextView feed_info;

    protected TextView feed_info_fwd;

    protected RelativeLayout feed_message;

    protected RelativeLayout feed_message_fwd;

    // feed_blog为blog信息外层布局
    protected LinearLayout feed_blog;

    protected LinearLayout feed_blog_fwd;

    protected TextView timeline_tag;

    protected TextView timeline_tag_fwd;

    // 包括博客、基线、图文直播信息
    protected LinearLayout blog_ll;

    protected LinearLayout blog_ll_fwd;

    protected MTextView timeline_content;

    protected TextView timeline_content_fwd;

    protected LinearLayout feed_content;

    protected NineImageView timeline_imgs;

    protected NineImageView timeline_imgs_fwd;

    protected LinearLayout feed_content_fwd;

    // ******* attchment ********//

    protected LinearLayout attachment_ll;

    protected LinearLayout attachment_ll_fwd;

    // ******** sound *******///

    protected LinearLayout voice_ll;

    protected LinearLayout voice_ll_fwd;

    protected LinearLayout voice_play_ll;

    protected LinearLayout voice_play_ll_fwd;

    protected TextView void_length;

    protected TextView void_length_fwd;

    protected ImageView button_play;

    protected ImageView button_play_fwd;

    protected ImageView play_level;

    protected ImageView play_level_fwd;

    // *********待办*********////
    protected LinearLayout backlog_ll;

    protected TextView backlog_tv;

    ImageView timeline_button_backlog;

    // ********地理位置********////

    private LinearLayout location_ll;

    private LinearLayout location_ll_fwd;

    // *********表单**********////

    protected LinearLayout form_ll;

    protected LinearLayout form_ll_fwd;

    private FeedHeaderView publishView;

    protected TextView timeline_apostrophe;

    protected TextView timeline_apostrophe_fwd;

    /**
     * Container for the single cover picture plus count, used only in the theme picture layout.
     */
    private View imageRL;

    private TextView pic_num;

    private ImageView imageView;

    // *********底部*********////
    private View bold_line;

    /**
     * Detail-style bottom block. setupBottomView ends every non-detail pass with it hidden.
     */
    private View detail_bottom_ll;

    private LinearLayout bottom_ll;

    private RelativeLayout bottom_list;

    private RelativeLayout bottom_detail;

    private RelativeLayout bottom_push_detail;

    protected TextView praise_persons;

    protected RelativeLayout praise_persons_ll;

    private RelativeLayout read_persons_ll;

    private TextView read_persons;

    protected TextView praise_num;

    protected IconView praise_statue;

    protected LinearLayout praise_ll;

    private TextView timeline_forward_num;

    protected TextView timeline_comments_num;

    private TextView read_count;

    private TextView push_publish_time;

    private TextView push_read_num;

    private TextView push_comments_num;

    private TextView push_praise_num;

    // ****** list底部button ******* //

    protected TrackBackGroundButton favorite_tgb;

    protected TrackBackGroundButton praise_tgb;

    protected TrackBackGroundButton comment_tgb;

    /**
     * Optional callback fired from setFeed when there is no feed to show, letting the owner react
     * to a removed entry.
     */
    private OnFeedDeleteListener onFeedDeleteListener;

    public BaseFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected BaseFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Captures the token, person ID and name from DJCacheUtil once. A card therefore keeps the
     * session values it had when it was created.
     */
    public BaseFeedView(Context context, GlobalApplication applicationContext, Integer profileType) {
        super(context);
        mApplication = applicationContext;
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID(mContext);
        mUserName = DJCacheUtil.read("personName");
        adapterType = profileType;
        imageLoader = ImageLoader.getInstance();
        defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void initView() {
        // Inflates feed_view with this view as the parent, so the findViewById calls in buildView
        // resolve against that layout.
        inflate(mContext, R.layout.feed_view, this);
    }

    @Override
    public void buildView() {
        // The top-level containers are found first. The three finder helpers then fill in the
        // body, the forwarded section and the bottom, in that order.
        feed_view = (LinearLayout) this.findViewById(R.id.feed_view);
        notification_info = (RelativeLayout) this.findViewById(R.id.notification_info);// 已删除或未公开
        settop_ll = (LinearLayout) this.findViewById(R.id.settop_ll); // 包含置顶外层布局
        settop_rl = (RelativeLayout) this.findViewById(R.id.settop_rl);// 置顶
        settop_icon = (IconView) this.findViewById(R.id.settop_icon);// icon
        settop_content = (TextView) this.findViewById(R.id.settop_content);// 内容
        publishView = (FeedHeaderView) this.findViewById(R.id.publishView);// 消息头部

        // findFwdView and findBottomView both need views found on the lines above. findView must
        // run with adapterType already set, because it decides the line limit.
        findView();
        findFwdView();
        findBottomView();
        // Found after the bottom views; setBoldLine only toggles its visibility.
        bold_line = findViewById(R.id.bold_line);// detail赞的加粗线
    }

    private void findView() {
        feed_info = (TextView) this.findViewById(R.id.feed_info);// 暂不支持等信息状态提示

        imageRL = findViewById(R.id.imageRL);// 图片布局
        imageView = (ImageView) findViewById(R.id.imageView);// 图片
        pic_num = (TextView) findViewById(R.id.pic_num);// 图片张数

        feed_ll = (LinearLayout) findViewById(R.id.feed_ll);// feed被收藏的信息内容外层布局

        feed_content = (LinearLayout) findViewById(R.id.feed_content);// 内容布局
        feed_message = (RelativeLayout) feed_content.findViewById(R.id.feed_message);// 通用外层布局
        timeline_content = (MTextView) feed_content.findViewById(R.id.timeline_content);// 内容
        // List cards cap the body at 7 lines. The detail screen leaves the layout's own limit in
        // place.
        if (FEED_VIEW_DETAIL != adapterType) {// 详情页不受行数限制
            timeline_content.setMaxLines(7);
        }
        timeline_apostrophe = (TextView) feed_content.findViewById(R.id.timeline_apostrophe);// “”符号

        feed_blog = (LinearLayout) feed_content.findViewById(R.id.feed_blog);// blog信息内容外层布局
        feed_push = (RelativeLayout) feed_content.findViewById(R.id.feed_push);

        timeline_tag = (TextView) feed_content.findViewById(R.id.timeline_tag);// blog，基线，图文直播信息tag.

        blog_ll = (LinearLayout) feed_content.findViewById(R.id.blog_ll);// 包括博客、基线、图文直播信息
        title_iv = (IconView) feed_content.findViewById(R.id.title_iv);// 标题图标
        title_tv = (TextView) feed_content.findViewById(R.id.title_tv);// 标题
        blog_img = (ImageView) feed_content.findViewById(R.id.blog_img);// 图片
        summary_tv = (TextView) feed_content.findViewById(R.id.summary_tv);// 摘要

        location_ll = (LinearLayout) feed_content.findViewById(R.id.location_ll);
        form_ll = (LinearLayout) feed_content.findViewById(R.id.form_ll);
        timeline_imgs = (NineImageView) feed_content.findViewById(R.id.timeline_imgs);
        voice_ll = (LinearLayout) feed_content.findViewById(R.id.voice_ll);
        voice_play_ll = (LinearLayout) feed_content.findViewById(R.id.voice_play_ll);
        button_play = (ImageView) feed_content.findViewById(R.id.button_play);
        play_level = (ImageView) feed_content.findViewById(R.id.play_level);
        void_length = (TextView) feed_content.findViewById(R.id.void_length);
        attachment_ll = (LinearLayout) feed_content.findViewById(R.id.attachment_ll);

    }

    private void findFwdView() {
        feed_ll_fwd = (LinearLayout) findViewById(R.id.feed_ll_fwd);// 转发信息内容外层布局
        // The forwarded section reuses the same child IDs as the main body, so each lookup is
        // scoped to feed_ll_fwd to get the forwarded copy rather than the first match in the tree.
        timeline_user_name_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_user_name);// 转发头部用户姓名
        feed_info_fwd = (TextView) feed_ll_fwd.findViewById(R.id.feed_info);// 转发暂不支持提示等信息状态

        feed_content_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.feed_content_fwd);// 转发内容布局
        feed_message_fwd = (RelativeLayout) feed_ll_fwd.findViewById(R.id.feed_message);// 转发通用外层布局
        timeline_content_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_content);// 内容
        // The same 7-line cap as the main body, applied to the forwarded body.
        if (FEED_VIEW_DETAIL != adapterType) {// 详情页不受行数限制
            timeline_content_fwd.setMaxLines(7);
        }
        timeline_apostrophe_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_apostrophe);// “”符号
        feed_blog_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.feed_blog);// 转发blog信息内容外层布局
        timeline_tag_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_tag);// 转发blog，基线，图文直播信息tag.
        blog_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.blog_ll);// 转发包括博客、基线、图文直播信息
        title_iv_fwd = (IconView) feed_ll_fwd.findViewById(R.id.title_iv);// 转发标题图标
        title_tv_fwd = (TextView) feed_ll_fwd.findViewById(R.id.title_tv);// 转发标题
        blog_img_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.blog_img);// 转发图片
        summary_tv_fwd = (TextView) feed_ll_fwd.findViewById(R.id.summary_tv);// 转发摘要
        location_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.location_ll);// 转发地理位置
        form_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.form_ll);// 转发表单人员任务链接
        timeline_imgs_fwd = (NineImageView) feed_ll_fwd.findViewById(R.id.timeline_imgs);// 转发图片
        voice_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.voice_ll);// 转发音频
        voice_play_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.voice_play_ll);// 转发音频
        button_play_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.button_play);// 播放button
        play_level_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.play_level);// 播放进度
        void_length_fwd = (TextView) feed_ll_fwd.findViewById(R.id.void_length);// 播放时长
        attachment_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.attachment_ll);// 转发附件

    }

    private void findBottomView() {
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        bottom_list = (RelativeLayout) findViewById(R.id.bottom_list);
        bottom_detail = (RelativeLayout) findViewById(R.id.bottom_detail);
        // The detail screen hides the whole action bar and never looks up the list buttons or push
        // views. Those fields stay null there, and setupBottomView returns early for that screen.
        if (FEED_VIEW_DETAIL == adapterType) {
            bottom_ll.setVisibility(View.GONE);
        } else {
            bottom_list.setVisibility(View.VISIBLE);
            bottom_detail.setVisibility(View.GONE);
            findBottomListView();
            findPushBottomView();
        }

        // These are looked up for every screen type, unlike the list and push views above.
        detail_bottom_ll = findViewById(R.id.detail_bottom_ll);
        praise_persons_ll = (RelativeLayout) findViewById(R.id.praise_persons_ll);
        praise_persons = (TextView) findViewById(R.id.praise_persons);// 赞人员信息
        read_persons_ll = (RelativeLayout) findViewById(R.id.read_persons_ll);
        read_persons = (TextView) findViewById(R.id.read_persons);
        read_count = (TextView) findViewById(R.id.read_count);// 浏览人数

    }

    private void findPushBottomView() {
        // Push-style footer with publish time, read, reply and praise counts. setupBottomView
        // shows it instead of the button row for type-"13" items on the theme screen.
        bottom_push_detail = (RelativeLayout) findViewById(R.id.bottom_push_detail);
        push_publish_time = (TextView) findViewById(R.id.push_publish_time);// 推送消息时间
        push_read_num = (TextView) findViewById(R.id.push_read_num);// 已阅人数
        push_comments_num = (TextView) findViewById(R.id.push_comments_num);// 回复人数
        push_praise_num = (TextView) findViewById(R.id.push_praise_num);// 赞人数
    }


    private void findBottomListView() {
        // The three buttons are scoped to bottom_list. They receive their listeners and labels
        // from setFavorite, setPraise and setCommentNum.
        favorite_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.favorite_tgb);
        praise_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.praise_tgb);
        comment_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.comment_tgb);
    }

    private void findBottomDetailView() {
        timeline_comments_num = (TextView) bottom_detail.findViewById(R.id.timeline_comments_num);
        timeline_forward_num = (TextView) bottom_detail.findViewById(R.id.timeline_forward_num);
        praise_ll = (LinearLayout) bottom_detail.findViewById(R.id.praise_ll);
        praise_statue = (IconView) bottom_detail.findViewById(R.id.praise_statue);
        praise_num = (TextView) bottom_detail.findViewById(R.id.praise_num);
    }

    /**
     * @param index 索引
     * @param viewFeed 要展示的信息
     */
    public void setFeed(int index, final MViewFeed viewFeed) {
        // A missing feed shows the removed or private notice instead of the card. The delete
        // listener, if one is set, is told about it.
        if (null == viewFeed || null == viewFeed.getFeed()) {
            feed_view.setVisibility(View.GONE);
            settop_ll.setVisibility(View.GONE);
            notification_info.setVisibility(View.VISIBLE);

            if (this.onFeedDeleteListener != null) {
                this.onFeedDeleteListener.onDelete();
            }

        } else {
            // Everything below reads this same MFeed instance. The listeners keep a reference to
            // it, so a later favorite or praise changes the object held by the caller's list too.
            final MFeed mFeed = viewFeed.getFeed();

            // 置顶条目只在群组、主页、主题列表中展示且不能是信息详情页面,其他展示原始动态
            if ((FEED_VIEW_GROUP == adapterType || FEED_VIEW_HOME == adapterType || FEED_VIEW_THEME == adapterType) && !StringUtil.isEmpty(mFeed.getTopSeq())
                    && FEED_VIEW_DETAIL != adapterType) {
                feed_view.setVisibility(View.GONE);
                settop_ll.setVisibility(View.VISIBLE);

                // White background once the current user has read the item, a highlight colour
                // otherwise. The row-click listener below also turns it white.
                if (mFeed.getRead() != null && mFeed.getRead().isOperated()) {
                    settop_ll.setBackgroundResource(android.R.color.white);
                } else {
                    settop_ll.setBackgroundResource(R.color.color_ffeded);
                }
                notification_info.setVisibility(View.GONE);
                setSettopView(viewFeed);
            } else {
                feed_view.setVisibility(View.VISIBLE);
                settop_ll.setVisibility(View.GONE);
                notification_info.setVisibility(View.GONE);
                // The header is filled for every full card, including unsupported types, so author
                // and time still show above the notice.
                setupHeaderView(mFeed);

                // Info types "1", "3", "5", "11" and "13" render full content. Any other value
                // shows a notice text in feed_info and hides feed_ll.
                if ("1".equals(mFeed.getInfoType()) || "3".equals(mFeed.getInfoType()) || "5".equals(mFeed.getInfoType()) || "11".equals(mFeed.getInfoType()) || "13".equals(mFeed.getInfoType())) {// 支持显示的信息类型
                    feed_info.setVisibility(View.GONE);
                    feed_ll.setVisibility(View.VISIBLE);
                    setupContentView(viewFeed);
                    setupAttachmentView(mFeed);
                    // The forwarded block appears when either the forwarded feed ID or the
                    // forwarded source info ID is non-empty.
                    if (StringUtil.isEmpty(mFeed.getFeedIDFwd()) && StringUtil.isEmpty(mFeed.getSourceInfoIDFwd())) {
                        feed_ll_fwd.setVisibility(View.GONE);
                    } else {
                        feed_ll_fwd.setVisibility(View.VISIBLE);
                        final MFeedAuth authorFwd = mFeed.getAuthorFwd();
                        // A blank or missing forwarded author gives an empty label rather than a
                        // lone ":".
                        if (authorFwd != null && !StringUtil.isEmpty(authorFwd.getAuthName())) {
                            timeline_user_name_fwd.setText(authorFwd.getAuthName() + ":");
                        } else {
                            timeline_user_name_fwd.setText("");
                        }
                        // Type "5" with subtype "1" or "2" always renders the forwarded content.
                        // The deleted or blocked status checks below are not applied to it.
                        if ("5".equals(mFeed.getInfoType()) && (("1".equals(mFeed.getSubType())) || ("2".equals(mFeed.getSubType())))) {
                            feed_info_fwd.setVisibility(View.GONE);
                            feed_content_fwd.setVisibility(View.VISIBLE);
                            setupContentFwdView(viewFeed);
                            setupAttachmentFwdView(mFeed);
                        } else if ("0".equals(mFeed.getFeedStatusFwd()) || null == mFeed.getFeedStatusFwd()) { // 已删除
                            feed_info_fwd.setVisibility(View.VISIBLE);
                            feed_content_fwd.setVisibility(View.GONE);
                            feed_info_fwd.setText("原内容已删除");
                        } else if ("2".equals(mFeed.getFeedStatusFwd())) {// 屏蔽
                            feed_info_fwd.setVisibility(View.VISIBLE);
                            feed_content_fwd.setVisibility(View.GONE);
                            feed_info_fwd.setText("根据相关法律法规，原内容不予以显示");
                        } else { // 显示
                            // The list of supported forwarded types is narrower than the main one:
                            // "13" is missing, so a forwarded type-"13" item gets the generic
                            // notice.
                            if ("1".equals(mFeed.getInfoTypeFwd()) || "3".equals(mFeed.getInfoTypeFwd()) || "5".equals(mFeed.getInfoTypeFwd()) || "11".equals(mFeed.getInfoTypeFwd())) {// 支持显示的信息类型
                                feed_info_fwd.setVisibility(View.GONE);
                                feed_content_fwd.setVisibility(View.VISIBLE);
                                setupContentFwdView(viewFeed);
                                setupAttachmentFwdView(mFeed);
                            } else {// 不支持的信息类型
                                feed_info_fwd.setVisibility(View.VISIBLE);
                                feed_content_fwd.setVisibility(View.GONE);
                                // Each known unsupported type code gets its own message, and any
                                // other code falls back to the generic one. The main section below
                                // uses the same mapping.
                                if ("6".equals(mFeed.getInfoTypeFwd())) {
                                    feed_info_fwd.setText("暂不支持查看来自活动的消息");
                                } else if ("3".equals(mFeed.getInfoTypeFwd())) {
                                    feed_info_fwd.setText("暂不支持查看来自云盘的消息");
                                } else if ("7".equals(mFeed.getInfoTypeFwd())) {
                                    feed_info_fwd.setText("暂不支持查看来自相册的消息");
                                } else if ("8".equals(mFeed.getInfoTypeFwd()) || "9".equals(mFeed.getInfoTypeFwd())) {
                                    feed_info_fwd.setText("暂不支持查看来自社交连接器的消息");
                                } else if ("10".equals(mFeed.getInfoTypeFwd())) {
                                    feed_info_fwd.setText("暂不支持查看来自看板的消息");
                                } else if ("4".equals(mFeed.getInfoTypeFwd())) {
                                    feed_info_fwd.setText("暂不支持查看来自动作流的消息");
                                } else {
                                    feed_info_fwd.setText("暂不支持该类型消息");
                                }
                            }
                        }
                    }
                } else {// 不支持的信息类型
                    feed_info.setVisibility(View.VISIBLE);
                    feed_ll.setVisibility(View.GONE);
                    // The same code-to-message mapping as the forwarded branch, here for the
                    // top-level feed.
                    if ("6".equals(mFeed.getInfoType())) {
                        feed_info.setText("暂不支持查看来自活动的消息");
                    } else if ("3".equals(mFeed.getInfoType())) {
                        feed_info.setText("暂不支持查看来自云盘的消息");
                    } else if ("7".equals(mFeed.getInfoType())) {
                        feed_info.setText("暂不支持查看来自相册的消息");
                    } else if ("8".equals(mFeed.getInfoType()) || "9".equals(mFeed.getInfoType())) {
                        feed_info.setText("暂不支持查看来自社交连接器的消息");
                    } else if ("10".equals(mFeed.getInfoType())) {
                        feed_info.setText("暂不支持查看来自看板的消息");
                    } else if ("4".equals(mFeed.getInfoType())) {
                        feed_info.setText("暂不支持查看来自动作流的消息");
                    } else {
                        feed_info.setText("暂不支持该类型消息");
                    }
                }
                // The bottom area is filled for supported and unsupported types alike, but not for
                // pinned items.
                setupBottomView(mFeed, viewFeed);
            }
            // Outside the detail screen, a tap on the whole card opens DetailActivity with the
            // feed as the "mFeed" extra.
            if (FEED_VIEW_DETAIL != adapterType) {
                setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        MFeed feed =  viewFeed.getFeed();
                        // The pinned background turns white at once, matching how it looks for an
                        // already-read item.
                        settop_ll.setBackgroundResource(android.R.color.white);

                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("mFeed", feed);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    private void setupAttachmentFwdView(MFeed mFeed) {
        // 设置地理位置
        FeedViewUtils.setupLocation(mContext, mFeed, location_ll_fwd, mFeed.getLbsFwd());
        // Forwarded location is always set. Web links, pictures, voice and files are skipped for
        // NBFeedView and BFeedView cards.
        if (!(this.getClass().toString().equals(NBFeedView.class.toString()) || this.getClass().toString().endsWith(BFeedView.class.toString()))) {
            FeedViewUtils.setupFeedWeb(mContext, mFeed, mFeed.getFeedID(), form_ll_fwd, mFeed.getWebsFwd());
            final List<MAttachment> mPics = mFeed.getPicsFwd();
            final List<MAttachment> mSounds = mFeed.getSoundsFwd();

            // 设置图片
            if (mPics == null || mPics.size() == 0) {
                timeline_imgs_fwd.setVisibility(View.GONE);
            } else {
                timeline_imgs_fwd.setVisibility(View.VISIBLE);
                timeline_imgs_fwd.setImageList(0, mFeed, mContext, mAccessToken, DJCacheUtil.readCommunityID(), mPics);
            }
            // 设置语音
            if (mSounds != null && mSounds.size() > 0) {
                voice_ll_fwd.setVisibility(View.VISIBLE);
                // Only the first forwarded sound is playable. The listener gets the forwarded play
                // and level icons so playback animates inside this section.
                voice_ll_fwd.setOnClickListener(new VOnClickListener(mContext, mFeed, mAccessToken, DJCacheUtil.readCommunityID(), mSounds.get(0).getFileID(), button_play_fwd, play_level_fwd));
                if (mSounds.get(0) != null && mSounds.get(0).getAudioLength() != null) {
                    void_length_fwd.setVisibility(View.VISIBLE);
                    // The length is shown with a double-prime suffix, so an audio length of 12
                    // reads "12''". A null length hides the label.
                    void_length_fwd.setText(mSounds.get(0).getAudioLength() + "''");
                } else {
                    void_length_fwd.setVisibility(View.GONE);
                }
            } else {
                voice_ll_fwd.setVisibility(View.GONE);
            }
            // 设置附件
            FeedViewUtils.setupFeedFiles(mContext, mFeed, attachment_ll_fwd, mFeed.getFilesFwd());
        }
    }

    /**
     * Empty by default. setFeed calls it for forwarded content, so a subclass must override it to
     * fill the forwarded body text.
     */
    public void setupContentFwdView(MViewFeed mFeed) {

    };

    private void setupAttachmentView(final MFeed mFeed) {
        // 设置地理位置
        FeedViewUtils.setupLocation(mContext, mFeed, location_ll, mFeed.getLbs());
        // Theme screen plus picture subtype: only a cover image from the first picture and a total
        // count are shown. The nine-grid, voice and files are not touched.
        if (FEED_VIEW_THEME == adapterType && FEED_VIEW_SUBTYPE_PICTURE == subAdapterType) {//图片信息样式
            // 设置图片
            final List<MAttachment> mPics = mFeed.getPics();
            if (mPics != null && mPics.size() > 0) {
                imageRL.setVisibility(View.VISIBLE);
                // The placeholder is set before the async load so a recycled card never shows the
                // previous feed's picture while loading.
                imageView.setImageResource(R.drawable.pic_default);
                pic_num.setText("共" + mPics.size() + "张");
                // 加载图片。
                imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mContext, DJCacheUtil.readCommunityID(), mPics.get(0).getFileID(), 3), imageView, defaultOptions);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        // The full picture list is passed so the viewer can page through all of
                        // them, opening at index 0.
                        intent.putExtra("pics", (Serializable) mPics);
                        intent.putExtra("position", 0);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                imageRL.setVisibility(View.GONE);
            }
        } else {//其他样式
            imageRL.setVisibility(View.GONE);
            // These card classes show location only, leaving web links, pictures, voice and files
            // untouched.
            if (this.getClass().toString().equals(NBFeedView.class.toString()) || this.getClass().toString().endsWith(BFeedView.class.toString()) || (FEED_VIEW_THEME == adapterType && FEED_VIEW_SUBTYPE_PICTURE == subAdapterType) || this.getClass().toString().equals(PFeedView.class.toString()) ) { // 不显示图片、语音和附件
            } else {
                FeedViewUtils.setupFeedWeb(mContext, mFeed, mFeed.getFeedID(), form_ll, mFeed.getWebs());
                final List<MAttachment> mPics = mFeed.getPics();
                final List<MAttachment> mSounds = mFeed.getSounds();
                // Type "13" never shows the picture grid, even when pictures exist.
                if ((mPics == null || mPics.size() == 0) || "13".equals(mFeed.getInfoType())) {
                    timeline_imgs.setVisibility(View.GONE);
                } else {
                    timeline_imgs.setVisibility(View.VISIBLE);
                    timeline_imgs.setImageList(0, mFeed, mContext, mAccessToken, DJCacheUtil.readCommunityID(), mPics);
                }
                // 设置语音
                if (mSounds != null && mSounds.size() > 0) {
                    voice_ll.setVisibility(View.VISIBLE);
                    // Only the first sound is wired to playback, using the main-section play and
                    // level icons.
                    voice_ll.setOnClickListener(new VOnClickListener(mContext, mFeed, mAccessToken, DJCacheUtil.readCommunityID(), mSounds.get(0).getFileID(), button_play, play_level));
                    if (mSounds.get(0) != null && mSounds.get(0).getAudioLength() != null) {
                        void_length.setVisibility(View.VISIBLE);
                        void_length.setText(mSounds.get(0).getAudioLength() + "''");
                    } else {
                        void_length.setVisibility(View.GONE);
                    }
                } else {
                    voice_ll.setVisibility(View.GONE);
                }
                // 设置附件
                FeedViewUtils.setupFeedFiles(mContext, mFeed, attachment_ll, mFeed.getFiles());
            }
        }
    }

    /**
     * Empty by default. setFeed calls it for every supported type, so a subclass must override it
     * to fill the main body text.
     */
    public void setupContentView(MViewFeed mFeed) {

    };

    /**
     * Everything here runs only for non-detail screens, which are also the only screens whose
     * bottom views were looked up in buildView.
     */
    public void setupBottomView(final MFeed mFeed, final MViewFeed viewFeed) {
        if (FEED_VIEW_DETAIL != adapterType) {
            if (FEED_VIEW_THEME == adapterType && FEED_VIEW_SUBTYPE_PICTURE == subAdapterType) {//图片信息样式
                detail_bottom_ll.setVisibility(View.GONE);
            } else {//其他样式
                detail_bottom_ll.setVisibility(View.VISIBLE);
            }
            detail_bottom_ll.setVisibility(View.GONE);
            // On the theme screen, type "13" items swap the action buttons for the push footer
            // with publish time and counts.
            if (FEED_VIEW_THEME == adapterType && "13".equals(mFeed.getInfoType())) {
                bottom_list.setVisibility(View.GONE);
                bottom_push_detail.setVisibility(View.VISIBLE);
                setUpPushBottom(mFeed, viewFeed);
            } else {
                bottom_list.setVisibility(View.VISIBLE);
                bottom_push_detail.setVisibility(View.GONE);
                // Label example: null or 0 comments shows "回复", and 8 comments shows "8".
                setCommentNum(mFeed.getCommentsNum());
                // The reply button is hidden only when a type-"13" item disallows comments. Other
                // types always show it.
                if ("13".equals(mFeed.getInfoType()) && !mFeed.isCanComment()) {
                    comment_tgb.setVisibility(View.GONE);
                } else {
                    comment_tgb.setVisibility(View.VISIBLE);
                }

                // The favorite button listener and the reply button listener are installed here.
                // The reply listener receives the same MFeed.
                if (FEED_VIEW_DETAIL != adapterType) { // 非详情页 列表上赞、评等设置
                    setFavorite(mFeed);
                    comment_tgb.setOnClickListener(new CommentOnClickListener(mFeed, mContext));
                } else { // 详情页
                    timeline_forward_num.setText("转发 " + mFeed.getForwardNum());
                }
                setPraise(mFeed);

                // A read count of 0 or a missing read object leaves the label empty rather than
                // showing "0".
                if (mFeed.getRead() != null && mFeed.getRead().getCount() > 0) {
                    read_count.setText(mFeed.getRead().getCount() + "");
                } else {
                    read_count.setText("");
                }
            }
        }
    }

    private void setUpPushBottom(final MFeed mFeed, final MViewFeed viewFeed) {
        //发布时间
        if (!StringUtil.isBlank(mFeed.getPublishTime())) {
            push_publish_time.setText(DateUtil.getDateFot(new Date(), mFeed.getPublishTime()));
        } else {
            push_publish_time.setText("");
        }
        // 回复
        if (mFeed.isCanComment()){
            push_comments_num.setVisibility(View.VISIBLE);
            if (mFeed.getCommentsNum() != null && mFeed.getCommentsNum() != 0) {
                push_comments_num.setText("回复 " + mFeed.getCommentsNum());
            }else{
                push_comments_num.setText("回复 ");
            }
        } else {
            push_comments_num.setVisibility(View.GONE);
        }
        //已阅
        if (mFeed.getRead() != null && mFeed.getRead().getCount() > 0) {
            push_read_num.setText("已阅 " + mFeed.getRead().getCount());
        } else {
            push_read_num.setText("已阅 ");
        }
        //赞
        Integer allCount = mFeed.getPraise() != null ? mFeed.getPraise().getCount() : null;
        if (allCount == null || allCount == 0) {
            push_praise_num.setText("赞");
        } else { // 赞数目
            String countStr = allCount > 99 ? "99+" : "" + allCount;
            push_praise_num.setText("赞 " + countStr);
        }
    }

    private void setCommentNum(Integer commentNum) {
        // The detail branch writes "回复 N" with null treated as 0. The list branch shows the bare
        // word for null or 0 and the number alone otherwise.
        if (FEED_VIEW_DETAIL == adapterType) {
            if (commentNum == null) {
                commentNum = 0;
            }
            timeline_comments_num.setText("回复 " + commentNum);
        } else {
            if (commentNum == null || commentNum == 0) {
                comment_tgb.getRightText().setText("回复");
            } else {
                comment_tgb.getRightText().setText(commentNum + "");
            }
        }
    }

    private void setupHeaderView(final MFeed mFeed) {
        // Type "13" items on the theme screen have no header at all.
        if (FEED_VIEW_THEME == adapterType && "13".equals(mFeed.getInfoType())) {//直播信息不需要头部
            publishView.setVisibility(View.GONE);
        } else {
            publishView.setVisibility(View.VISIBLE);

            // 重置FeedHeaderView
            publishView.getUserHead().setImageResource(R.drawable.user_head_def);
            publishView.getUserHead().setOnClickListener(null);
            publishView.getPublishAuthor().setText("");
            // 如果不是主题页的情况下，才展现第一个标签
            if (FEED_VIEW_THEME != adapterType && !StringUtil.isBlank(mFeed.getTagNames())) {
                publishView.getTagName().setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
                publishView.getTagName().setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
                publishView.getTagName().setText(mFeed.getTagNames());
                publishView.getTagName().setVisibility(View.VISIBLE);
                publishView.getTagName().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ThemeActivity.class);
                        intent.putExtra("tagName", mFeed.getTagNames());//传标签名称信息。
                        mContext.startActivity(intent);
                    }
                });
            } else {
                publishView.getTagName().setVisibility(View.INVISIBLE);
                publishView.getTagName().setText("");
            }

            // 作者
            final MFeedAuth author = mFeed.getAuthor();
            // The avatar becomes clickable and is loaded only when the author ID is non-empty.
            // With a blank ID, the default head from the reset above stays.
            if (author != null) {
                publishView.getPublishAuthor().setText(StringUtil.filterNull(author.getAuthName()));
                if (!StringUtil.isEmpty(author.getAuthID())) {
                    publishView.getUserHead().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PersonActivity.class);
                            intent.putExtra("personID", author.getAuthID());
                            mContext.startActivity(intent);
                        }
                    });
                    // The avatar URL is built from the token and author ID; the "1" argument is
                    // passed through as given.
                    imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mAccessToken, author.getAuthID(), "1"), publishView.getUserHead(), defaultOptions);
                }
            }

            // 设置发布时间
            if (!StringUtil.isEmpty(mFeed.getPublishTime())) {
                Date nowDate = new Date();
                String time = DateUtil.getDateFot(nowDate, mFeed.getPublishTime());
                publishView.getPublishTime().setText(time);
            } else {
                publishView.getPublishTime().setText("");
            }

            // 设置Public，GRoup，Private
            if (FEED_VIEW_PLAZA == adapterType) {
                publishView.getScopeLL().setVisibility(View.GONE);
            } else {
                MFeedRange range = mFeed.getRange();
                final List<MActionPerson> rangePerson = range != null ? range.getPersons() : null;
                // Range type 1 means specific people, type 2 a project group, and any other
                // non-null type is public.
                if (FEED_VIEW_GROUP != adapterType && range != null && range.getType() != null) {
                    if (1 == range.getType()) {// 指定
                        if (rangePerson != null && rangePerson.size() > 0) {
                            publishView.getScopeLL().setVisibility(View.VISIBLE);
                            publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_persons));
                            publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
                            publishView.getScopeIV().setText(R.string.icon_limit);
                            // The count of listed people, so three entries read "3人". An empty or
                            // null list hides the scope instead.
                            publishView.getScopeName().setText(rangePerson.size() + "人");
                            publishView.getScopeLL().setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    List<KeyValue<String, String>> personList = new ArrayList<KeyValue<String, String>>();
                                    // The range persons are converted to ID/name pairs only when
                                    // tapped, then handed to IntentUtil.openPersonList with the
                                    // feed.
                                    for (int i = 0; i < rangePerson.size(); i++) {
                                        KeyValue<String, String> keyValue = new KeyValue<String, String>();
                                        keyValue.key = rangePerson.get(i).getPersonID();
                                        keyValue.value = rangePerson.get(i).getPersonName();
                                        personList.add(keyValue);
                                    }
                                    IntentUtil.openPersonList(mContext, mFeed, personList);
                                }
                            });
                        } else {
                            publishView.getScopeLL().setVisibility(View.GONE);
                        }
                    } else if (2 == range.getType()) {// 项目组
                        if (rangePerson != null && rangePerson.size() > 0) {
                            publishView.getScopeLL().setVisibility(View.VISIBLE);
                            // For a group range, the first person entry carries the group's name
                            // and ID, which are shown and opened here.
                            publishView.getScopeName().setText(rangePerson.get(0).getPersonName());
                            publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_group));
                            publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_group));
                            publishView.getScopeIV().setText(R.string.icon_group);
                            publishView.getScopeLL().setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    IntentUtil.openFeedGroup(mContext, rangePerson.get(0).getPersonID());
                                }
                            });
                        } else {
                            publishView.getScopeLL().setVisibility(View.GONE);
                        }
                    } else {
                        // The public scope clears any earlier listener so a reused card does not
                        // open a previous person or group list.
                        publishView.getScopeLL().setVisibility(View.VISIBLE);
                        publishView.getScopeName().setText("公开");
                        publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
                        publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
                        publishView.getScopeIV().setText(R.string.icon_public_new);
                        publishView.getScopeLL().setOnClickListener(null);
                    }
                } else {
                    publishView.getScopeLL().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置置顶View，需要子类实现
     * 
     * @param viewFeed
     */
    protected abstract void setSettopView(MViewFeed viewFeed);

    public void setFeed(int index, final MViewFeed viewFeed, int planzaType) {
        // Plaza cards use a 9sp scope label. A planzaType of FEED_VIEW_DAILY_PLAZA picks the daily
        // background, and any other value the weekly one. The regular setFeed then does the rest.
        publishView.getScopeName().setTextSize(9f);
        publishView.getScopeIV().setTextSize(9f);
        if (FEED_VIEW_DAILY_PLAZA == planzaType) {
            publishView.getScopeLL().setBackgroundResource(R.drawable.plaza_daily_feed);
        } else {
            publishView.getScopeLL().setBackgroundResource(R.drawable.plaza_week_feed);
        };
        setFeed(index, viewFeed);
    }

    /**
     * Collection status 1 means collected and turns the left text orange. Null or any other value
     * is shown as not collected in grey.
     */
    public void setFavorite(MFeed mFeed) {
        Integer favStatus = mFeed.getCollStatus();
        favorite_tgb.setVisibility(View.VISIBLE);
        favorite_tgb.setOnClickListener(new FOnClickListener(mFeed, mContext));
        if (favStatus != null && favStatus == 1) {// 已收藏
            favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_ff8833));
        } else { // 未收藏
            favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * 赞人员
     * 
     * @param mFeed
     */
    private void setPraise(MFeed mFeed) {
        // Nothing is changed when the feed has no praise object, so the button keeps whatever
        // state a previous bind left.
        MFeedAction praise = mFeed.getPraise();
        if (praise != null) {
            praise_tgb.setVisibility(View.VISIBLE);
            praise_tgb.setOnClickListener(new POnClickListener(mFeed, mContext));
            // Outline style with a grey track. The text turns pink when the current user has
            // praised, grey otherwise.
            praise_tgb.setTrackColor(mContext.getResources().getColor(R.color.color_cccccc));
            praise_tgb.setTrackSolid(false);
            if (praise.isOperated()) {
                praise_tgb.getLeftText().setTextColor(skinManager.getColorValue(R.color.color_fc667f));
                praise_tgb.getRightText().setTextColor(skinManager.getColorValue(R.color.color_fc667f));
            } else {
                praise_tgb.getLeftText().setTextColor(skinManager.getColorValue(R.color.color_666666));
                praise_tgb.getRightText().setTextColor(skinManager.getColorValue(R.color.color_666666));
            }

            // Null or 0 shows "赞". Counts over 99 read "99+", so 250 shows "99+" and 7 shows "7".
            Integer allCount = praise.getCount();
            if (allCount == null || allCount == 0) {
                praise_tgb.getRightText().setText("赞");
            } else { // 赞数目
                String countStr = allCount > 99 ? "99+" : "" + allCount;
                praise_tgb.getRightText().setText(countStr);
            }
        }
    }

    /**
     * Takes a View visibility constant directly, such as View.GONE.
     */
    public void setBoldLine(int visibility) {
        bold_line.setVisibility(visibility);
    }

    /**
     * Toggles collection for the bound feed. The false flag goes to the base listener's
     * constructor. Each outcome updates the feed and the icon, then broadcasts to other screens.
     */
    class FOnClickListener extends BaseFeedOnClickListener {

        public FOnClickListener(MFeed mFeed, Context context) {
            super(mFeed, context, false);
        }

        @Override
        public void onClick(View paramView) {
            super.onClick(paramView);
            FavoriteService favoriteService = ServiceFactory.getFavoriteService(mContext);
            // Status 1 means collected, so the tap removes it. Any other value adds it in the else
            // branch.
            if (feed.getCollStatus() != null && feed.getCollStatus() == 1) {// 取消收藏
                favoriteService.cancel(feed, "1", DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, Integer>() {

                    @Override
                    public boolean onPreExecute() {
                        // If a request for this same feed ID is already in flight, the new one is
                        // cancelled before it starts. Otherwise the ID is claimed in the shared
                        // static field.
                        if (feed.getFeedID().equals(feedID)) {
                            canceled(false);
                            return false;
                        } else {
                            feedID = feed.getFeedID();
                            return super.onPreExecute();
                        }
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        // The status is changed only after the server confirms. The broadcast then
                        // carries action "feed", a type list with "feed_favorite_cancel" and the
                        // updated feed.
                        feed.setCollStatus(0);
                        favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_666666));
                        Intent intent = new Intent();
                        intent.setAction("feed");
                        List<String> type = new ArrayList<String>();
                        type.add("feed_favorite_cancel");
                        intent.putExtra("type", (Serializable) type);
                        intent.putExtra("feed", feed);
                        mContext.sendBroadcast(intent);
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(AppException e) {
                        DJToastUtil.showMessage(mContext, "取消收藏失败，请稍后再试！");
                        super.onError(e);
                    }

                    @Override
                    public void onHandleFinal() {
                        // Runs after success or error, releasing the claim so the same feed can be
                        // toggled again.
                        feedID = null;
                        super.onHandleFinal();
                    }

                });
            } else {
                // The add path logs a "FeedCollect" event before sending the request. The remove
                // path logs nothing.
                MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedCollect");
                favoriteService.add(feed, "1", DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, Integer>() {
                    @Override
                    public boolean onPreExecute() {
                        if (feed.getFeedID().equals(feedID)) {
                            canceled(false);
                            return false;
                        } else {
                            feedID = feed.getFeedID();
                            return super.onPreExecute();
                        }
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        // The mirror of the cancel path: status 1, orange text, and a broadcast
                        // typed "feed_favorite".
                        feed.setCollStatus(1);
                        favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_ff8833));
                        Intent intent = new Intent();
                        intent.setAction("feed");
                        List<String> type = new ArrayList<String>();
                        type.add("feed_favorite");
                        intent.putExtra("type", (Serializable) type);
                        intent.putExtra("feed", feed);
                        mContext.sendBroadcast(intent);
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(AppException e) {
                        DJToastUtil.showMessage(mContext, "收藏失败，请稍后再试！");
                        super.onError(e);
                    }

                    @Override
                    public void onHandleFinal() {
                        feedID = null;
                        super.onHandleFinal();
                    }

                });
            }
        }
    }

    /**
     * Toggles praise for the bound feed, changing the shared MFeed in place so every holder of it
     * sees the new state.
     */
    class POnClickListener extends BaseFeedOnClickListener {

        public POnClickListener(MFeed mFeed, Context context) {
            super(mFeed, context, false);
        }

        @Override
        public void onClick(View paramView) {
            super.onClick(paramView);
            // A feed without a praise object cannot be praised; the user is told to contact an
            // administrator.
            if (feed.getPraise() == null) {
                DJToastUtil.showMessage(mContext, "该信息不能进行赞操作，请联系管理员");
                return;
            }
            // Optimistic update: the flag, count and person list change locally, and the broadcast
            // goes out before the request. The network callbacks persist the feed on success, or
            // put the praise back, broadcast it again and show a toast.
            boolean isPraise = !feed.getPraise().isOperated();
            feed.getPraise().setOperated(isPraise);
            // Before the change, a null count is read as 0 and the person list is copied. Example:
            // operated false, count 3 becomes operated true, count 4, and if the failure path runs
            // it goes back to false and 3 with the saved list.
            int oldCount = feed.getPraise().getCount() == null ? 0 : feed.getPraise().getCount();
            List<MActionPerson> oldPersons = feed.getPraise().getPersonList() == null ? null
                    : new ArrayList<MActionPerson>(feed.getPraise().getPersonList());
            // Praising adds the current user at index 0 of the list. Un-praising removes the first
            // entry whose ID matches mUserID. A null list is left null in both cases.
            feed.getPraise().setCount(isPraise ? oldCount + 1 : oldCount - 1);
            if (isPraise) {
                MActionPerson actionPerson = new MActionPerson();
                actionPerson.setPersonID(mUserID);
                actionPerson.setPersonName(mUserName);
                if (feed.getPraise().getPersonList() != null) {
                    feed.getPraise().getPersonList().add(0, actionPerson);
                }
            } else {
                if (feed.getPraise().getPersonList() != null) {
                    for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
                        MActionPerson actionPerson = feed.getPraise().getPersonList().get(i);
                        if (actionPerson != null && mUserID.equals(actionPerson.getPersonID())) {
                            feed.getPraise().getPersonList().remove(i);
                            break;
                        }
                    }
                }
            }

            // Other screens hear of the change right away, and the button is redrawn from the
            // updated feed by setPraise.
            sendPraiseBroadcast();

            setPraise(feed);
            FeedService feedService = new FeedService(mContext);
            if (isPraise) {
                // The detail screen logs the praise under "FeedDetail". Other screens log it under
                // the community ID.
                if (adapterType == FEED_VIEW_DETAIL) {
                    MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
                } else {
                    MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedPraise");
                }
                feedService.insertPraise(mAccessToken, feed.getFeedID(), DJCacheUtil.readCommunityID(), new IDataCallback() {

                    @Override
                    public void onSuccess(Object obj, boolean paramBoolean) {
                        // On success the changed feed is passed to the feed service's updateFeed
                        // for the current community.
                        ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), feed);
                    }

                    @Override
                    public void onRequestError(Object obj, boolean paramBoolean) {
                        // isPraise is the new state, so its negation is the state before the tap.
                        // All three failure callbacks roll back the same way and differ only in
                        // the toast text.
                        restorePraise(!isPraise, oldCount, oldPersons);
                        DJToastUtil.showMessage(mContext, "赞操作失败!");
                    }

                    @Override
                    public void onNoNetwork(String msg, boolean paramBoolean) {
                        restorePraise(!isPraise, oldCount, oldPersons);
                        DJToastUtil.showMessage(mContext, "赞操作失败，请检查你的网络");
                    }

                    @Override
                    public void onLocaleError(String msg, boolean paramBoolean) {
                        restorePraise(!isPraise, oldCount, oldPersons);
                        DJToastUtil.showMessage(mContext, "赞操作失败!");
                    }
                });
            } else {
                // The un-praise path uses deletePraise with the same success and rollback handling
                // as the insert path.
                feedService.deletePraise(mAccessToken, feed.getFeedID(), DJCacheUtil.readCommunityID(), new IDataCallback() {

                    @Override
                    public void onSuccess(Object obj, boolean paramBoolean) {
                        ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), feed);
                    }

                    @Override
                    public void onRequestError(Object obj, boolean paramBoolean) {
                        restorePraise(!isPraise, oldCount, oldPersons);
                        DJToastUtil.showMessage(mContext, "赞操作失败!");
                    }

                    @Override
                    public void onNoNetwork(String msg, boolean paramBoolean) {
                        restorePraise(!isPraise, oldCount, oldPersons);
                        DJToastUtil.showMessage(mContext, "赞操作失败，请检查你的网络");
                    }

                    @Override
                    public void onLocaleError(String msg, boolean paramBoolean) {
                        restorePraise(!isPraise, oldCount, oldPersons);
                        DJToastUtil.showMessage(mContext, "赞操作失败!");
                    }
                });
            }
        }

        /**
         * The same broadcast shape as the favorite listener, with type "feed_praise". It is sent
         * both for the optimistic change and for a rollback.
         */
        private void sendPraiseBroadcast() {
            Intent intent = new Intent();
            intent.setAction("feed");
            List<String> type = new ArrayList<String>();
            type.add("feed_praise");
            intent.putExtra("type", (Serializable) type);
            intent.putExtra("feed", feed);
            mContext.sendBroadcast(intent);
        }

        /** Puts the praise back as it was before the request. */
        private void restorePraise(boolean operated, int count, List<MActionPerson> persons) {
            // The saved copy becomes the list itself, so a null saved list leaves the praise with
            // no person list.
            feed.getPraise().setOperated(operated);
            feed.getPraise().setCount(count);
            feed.getPraise().setPersonList(persons);
            sendPraiseBroadcast();
            setPraise(feed);
        }
    }

    /**
     * Plays one voice attachment. It stores the play and level icons of the section it was built
     * for, main or forwarded, so it animates the right pair.
     */
    public class VOnClickListener extends BaseFeedOnClickListener {

        String accessToken;

        String communtiyID;

        String fileID;

        ImageView buttonPlay;

        ImageView play_level;

        public Context context;

        /**
         * Uses the two-argument base constructor, unlike the favorite and praise listeners, which
         * pass false as a third argument.
         */
        public VOnClickListener(Context context, MFeed mFeed, String accessToken, String communtiyID, String fileID, ImageView buttonPlay, ImageView play_level) {
            super(mFeed, context);
            this.context = context;
            this.accessToken = accessToken;
            this.communtiyID = communtiyID;
            this.fileID = fileID;
            this.buttonPlay = buttonPlay;
            this.play_level = play_level;
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // The stop icon shows at once. The error callback puts the play icon back if the
            // download fails.
            buttonPlay.setImageResource(R.drawable.button_stop);
            // loadSound gets both a callback and a return value. A non-empty returned path is
            // played directly below, and the callback plays whatever path it receives once loaded.
            String soundPath = SoundDownloadUtil.loadSound(context, accessToken, communtiyID, fileID, new SoundDownloadUtil.ISoundCallback() {

                @Override
                public void onSoundLoaded(String path) {
                    MediaPlayerUtil.play(context, path, buttonPlay, play_level);
                }

                @Override
                public void onSoundError() {
                    buttonPlay.setImageResource(R.drawable.button_play);
                    DJToastUtil.showMessage(mContext, "下载失败");
                }

            });
            // An empty or null return is left to the callback.
            if (!StringUtil.isEmpty(soundPath)) {
                MediaPlayerUtil.play(context, soundPath, buttonPlay, play_level);
            }
        }

    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnFeedDeleteListener(OnFeedDeleteListener fdl) {
        this.onFeedDeleteListener = fdl;
    }

    /**
     * Called with no arguments, so the owner must know from its own state which entry was empty.
     */
    public interface OnFeedDeleteListener {
        public void onDelete();
    }

    /**
     * Takes effect on the next setFeed, because setupAttachmentView and setupBottomView read it
     * only while binding.
     */
    public void setSubAdapterType(Integer subAdapterType) {
        this.subAdapterType = subAdapterType;
    }

}
