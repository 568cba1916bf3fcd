/*
 * Fills one shared notification list row for replies, mentions, likes, follows, system notices,
 * pushed posts, service receipts and invites. Each full setup method first calls buildView, which
 * inflates the row and stores a NotificationViewHolder in its tag when no recycled view is given.
 * It then calls switchType so that only the matching section of that holder is visible, writes
 * texts and avatars, and attaches a click listener that usually calls the optional
 * NotificationClickListener before opening a detail, profile or web screen. Invite rows get agree
 * and refuse buttons whose DOnClickListener updates the row at once and then sends the decision
 * through GroupService or NotificationService. The context, image loader and display options given
 * to the constructor are shared by every row this instance builds.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedTag;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.MTextView;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.adapter.NotificationRecentAdapter.NotificationClickListener;
import com.cydetia.view.main.adapter.NotificationViewHolder;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.NotificationService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 公告工具类
 *
 */
public class NotificationSetupUtils {

    // 消息类型
    private static final int SYSTEM_NOTIFICATION_TYPE = 12; //系统消息
    /**
     * setupSystem1 compares notificationType with this value, and takes the JSON title, content
     * and link path only when subNotificationType is also 199; other combinations fall through to
     * plain text.
     */
    private static final int FEEDBACK_PHONE = 13; //意见反馈

    // 显示数据
    private Context mContext; // Context
    /**
     * Loads avatars asynchronously into row ImageViews; because rows are recycled, each setup
     * method resets the ImageView to the default drawable before asking this loader for the new
     * picture.
     */
    private ImageLoader imageLoader; // 图片异步加载
    /**
     * Passed unchanged to every displayImage call, so all avatars in the list share one set of
     * display settings.
     */
    private DisplayImageOptions defaultOptions; // 显示图片的配置

    /**
     * Tools的<strong>构造函数</strong>
     *
     * @param context       Context()
     * @param imageLoader   ImageLoader
     * @param defaultOptions DisplayImageOptions
     */
    public NotificationSetupUtils(Context context, ImageLoader imageLoader, DisplayImageOptions defaultOptions) {
        // This context is used to inflate rows, to read resources, to start every activity opened
        // from a click, and to build the services inside DOnClickListener, so it must stay valid
        // for as long as the rows are shown.
        mContext = context;
        this.imageLoader = imageLoader;
        this.defaultOptions = defaultOptions;
    }

    // START -------------------------------------------------------------------------------- 评论
    /**
     * 设置评论信息
     *
     * @param convertView 	根据上下文加载的view
     * @param comment 		源文本
     */
    public View setupNotificationComment(View convertView, MComment comment) {
        // Passes a null listener, so clicks only navigate; every listener class below checks for
        // null before calling it.
        return setupNotificationComment(convertView, comment, null);
    }

    /**
     * 设置评论信息
     *
     * @param convertView 	根据上下文加载的view
     * @param comment 		源文本
     */
    public View setupNotificationComment(View convertView, MComment comment, NotificationClickListener onNotificationClick) {
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // The cast relies on the tag set in buildView, so convertView must be null or a row that
        // buildView produced earlier; a view carrying any other tag would fail here.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        // Shows the comment section and hides the other five; setupAt, setupCommentAt and
        // setupPraise reuse this same section with different status texts.
        switchType(R.id.comment_rl,holder);

        // Resetting first matters for recycled rows: when the author ID is empty no load is
        // started, and without this line the previous row's picture would stay.
        holder.comment_user_head.setImageResource(R.drawable.user_head_def);

        // A null comment still yields a clickable row with generic text, so callers may pass a
        // notification whose comment could not be loaded.
        if (comment != null) {
            // 处理显示
            if(!StringUtil.isEmpty(comment.getAuthorID())){
                // The avatar URL is built from the cached token and the author ID; the image
                // loader fetches it in the background and puts it into the holder's ImageView when
                // ready.
                imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), comment.getAuthorID(), "1"), holder.comment_user_head, defaultOptions);
            }
            // The author name goes through StringUtil.filterNull before display, so the row is
            // written even when the name is null.
            holder.comment_user_name.setText(StringUtil.filterNull(comment.getAuthorName()));
            // DateUtil.getDateFot formats the comment time relative to the current moment; the
            // empty branch clears text left by a previous row.
            if(!StringUtil.isEmpty(comment.getCommentTime())){
                holder.comment_user_time.setText((DateUtil.getDateFot(new Date(), comment.getCommentTime())));
            }else{
                holder.comment_user_time.setText("");
            }

            // objType selects the status text: "praise" shows the liked message from
            // getCtoMessage, "feed" shows the reply body from getMessage.
            if("praise".equals(comment.getObjType())){
                holder.comment_status.setText("赞了你的消息");
                // The summary view is hidden rather than blanked when there is nothing to show, so
                // the row layout collapses.
                if(!StringUtil.isEmpty(comment.getCtoMessage())){
                    holder.comment_summary.setVisibility(View.VISIBLE);
                    holder.comment_summary.setText(comment.getCtoMessage());
                }else{
                    holder.comment_summary.setVisibility(View.GONE);
                }
            }else if("feed".equals(comment.getObjType())){
                holder.comment_status.setText("回复了消息");
                if(!StringUtil.isEmpty(comment.getMessage())){
                    // SpannableUtil turns the raw message into styled text; with no feed or feed
                    // ID passed, only the message itself is processed.
                    SpannableStringBuilder ssb = SpannableUtil.getSpannableString(mContext, null, comment.getMessage(), null, true);
                    holder.comment_summary.setVisibility(View.VISIBLE);
                    // When styling returns null the raw message string is shown instead, so the
                    // summary is never left with stale text in this branch.
                    if(ssb != null){
                        holder.comment_summary.setText(ssb);
                    }else{
                        holder.comment_summary.setText(comment.getMessage());
                    }
                }else{
                    holder.comment_summary.setVisibility(View.GONE);
                }
            }
            // The click target is only attached when an object ID exists; otherwise the listener
            // stays null because buildView cleared it.
            if(!StringUtil.isEmpty(comment.getObjID())){
                // sourceInfoType becomes FOnClickListener's infoType, which decides between a
                // receipt web page and the post detail screen.
                FOnClickListener fOnClickListener = new FOnClickListener(
                        mContext, comment.getObjID(), comment.getSourceInfoType(), onNotificationClick);
                view.setOnClickListener(fOnClickListener);
            }
        }else{
            // 处理显示
            holder.comment_status.setText("有新回复了");
            // Without data there is no target screen, so the click only notifies the caller's
            // listener.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        // 返回视图
        return view;
    }
    // END ---------------------------------------------------------------------------------- 评论

    // START -------------------------------------------------------------------------------- 系统
    /**
     * 设置系统公告信息
     *
     * @param convertView 	根据上下文加载的view
     * @param subNotificationType 子邮件类型
     * @param notificationTime 邮件时间
     * @param notificationContent 邮件正文
     */
    public View setupSystem(View convertView, Integer subNotificationType, String notificationTime, String notificationContent){
        // Delegates with a null listener; clicks on the resulting row then do nothing.
        return setupSystem(convertView, subNotificationType, notificationTime, notificationContent, null);
    }

    /**
     * 设置系统公告信息
     *
     * @param convertView 	根据上下文加载的view
     * @param subNotificationType 子邮件类型
     * @param notificationTime 邮件时间
     * @param notificationContent 邮件正文
     */
    public View setupSystem(View convertView, Integer subNotificationType, String notificationTime, String notificationContent,
                            NotificationClickListener onNotificationClick){
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // Same holder contract as the other setup methods: convertView must come from buildView or
        // be null.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        // Switches the row to the system section, shared by setupSystem and setupSystem1.
        switchType(R.id.system_rl,holder);

        // The heading is fixed here; unlike setupSystem1, no branch of this method replaces it
        // with a parsed title.
        holder.system_notice.setText("系统通知");

        // An empty time clears the field so a recycled row does not show the previous notice's
        // time.
        if(!StringUtil.isEmpty(notificationTime)){
            holder.system_time.setText(DateUtil.getDateFot(new Date(), notificationTime));
        }else{
            holder.system_time.setText(null);
        }

        //先屏蔽系统超链接显示
        holder.system_url.setVisibility(View.GONE);

        // A null subNotificationType treats the whole content as HTML; a non-null one picks one of
        // the branches below.
        if(subNotificationType != null){
            //表单回收提醒
            if(subNotificationType == 26){
                //解析json map<String,String>格式,进行表单提醒显示
                Type type = new TypeToken<Map<String,String>>(){}.getType();
                // The content must be a JSON object of string values; for example
                // {"subType":"limitCollectionNum","formTitle":"Survey","limitCollectionNum":"50"}
                // yields a message naming form Survey and the count 50.
                Map<String,String> obj = JSONUtil.parseJSON(notificationContent, type);
                // subType chooses one of three message templates; any value other than the two
                // checked below falls to the third template.
                String subType = obj.get("subType");
                String formName = obj.get("formTitle");
                // Only this branch reads the limitCollectionNum key, so the count is needed only
                // for this subtype.
                if("limitCollectionNum".equals(subType)) {
                    String num = obj.get("limitCollectionNum");
                    holder.system_msg.setText("您发起的表单:" + formName + ",已经达到" + num + "份,停止收集.");
                } else if("formEndTime".equals(subType)) {
                    holder.system_msg.setText("您发起的表单:" + formName + ",已经按照您的设置,停止收集.");
                } else {
                    holder.system_msg.setText("您发起的表单:" + formName + ",收到新的反馈.");
                }
            }else if(subNotificationType == 30){
                // Type 30 renders the content as HTML like the null case; every other non-null
                // type shows an empty message.
                holder.system_msg.setText(Html.fromHtml(notificationContent));
            }else{
                holder.system_msg.setText("");
            }
        }else{
            // Html.fromHtml converts tags in the content into styled spans before display.
            holder.system_msg.setText(Html.fromHtml(notificationContent));
        }

        // The row click only notifies the caller; system notices open no screen of their own here.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onNotificationClick != null){
                    onNotificationClick.onNotificationClick();
                }
            }
        });

        // The returned view is the same object as convertView when one was passed, so adapters can
        // return it directly.
        return view;
    }
    // END ---------------------------------------------------------------------------------- 系统


    /**
     * 设置系统公告信息
     *
     * @param convertView 	根据上下文加载的view
     * @param notificationType 邮件类型
     * @param subNotificationType 子邮件类型
     * @param notificationTime 邮件时间
     * @param notificationContent 邮件正文
     */
    public View setupSystem1(View convertView, Integer notificationType, Integer subNotificationType, String notificationTime, String notificationContent){
        // Delegates with a null listener, so the row and any link are filled the same way but row
        // clicks do nothing.
        return setupSystem1(convertView, notificationType, subNotificationType, notificationTime, notificationContent, null);
    }

    /**
     * 设置系统公告信息
     *
     * @param convertView 	根据上下文加载的view
     * @param notificationType 邮件类型
     * @param subNotificationType 子邮件类型
     * @param notificationTime 邮件时间
     * @param notificationContent 邮件正文
     */
    public View setupSystem1(View convertView, Integer notificationType, Integer subNotificationType, String notificationTime, String notificationContent,
                             NotificationClickListener onNotificationClick){
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // The holder comes from the tag that buildView stores, as in every other setup method.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        // Shows the system section; system_url is inside it and is hidden again a few lines below
        // for each bind.
        switchType(R.id.system_rl,holder);

        holder.system_notice.setText("系统通知");

        // Relative time from now, cleared when empty so recycled rows do not keep an old value.
        if(!StringUtil.isEmpty(notificationTime)){
            holder.system_time.setText(DateUtil.getDateFot(new Date(), notificationTime));
        }else{
            holder.system_time.setText(null);
        }

        //先屏蔽系统超链接显示
        holder.system_url.setVisibility(View.GONE);

        //系统消息
        if(notificationType == SYSTEM_NOTIFICATION_TYPE){
            // notificationType is unboxed by this comparison, so it must not be null; type 12
            // content is rendered as HTML.
            holder.system_msg.setText(Html.fromHtml(notificationContent));
            //意见反馈
        }else if(FEEDBACK_PHONE == notificationType && subNotificationType != null && 199 == subNotificationType){
            // The raw content is written first; the parsed title and content replace it on
            // success, and the catch block clears it when parsing fails.
            holder.system_msg.setText(notificationContent);

            // Any exception from parsing or reading the map lands in the catch block below, so a
            // malformed payload leaves a blank row instead of crashing the list.
            try {
                Type typeToken = new TypeToken<Map<String,String>>(){}.getType();
                // Expected shape is a JSON object with string values under the keys title, content
                // and optional linkUrl.
                Map<String,String> m = JSONUtil.parseJSON(notificationContent, typeToken);
                // The parsed title replaces the fixed heading set at the top of the method.
                holder.system_notice.setText(m.get("title"));
                holder.system_msg.setText(m.get("content"));

                //显示超链接
                if(m.get("linkUrl") != null && !StringUtil.isEmpty(m.get("linkUrl").toString())){
                    // Copied to a final local so the anonymous listener below can capture it.
                    final String linkUrl = m.get("linkUrl");
                    // The link view was hidden at the start of this method; it becomes visible
                    // again only when a non-empty linkUrl is present.
                    holder.system_url.setText("链接地址");
                    holder.system_url.setVisibility(View.VISIBLE);
                    // The listener is attached to the link view, not the row, so tapping the link
                    // opens the page while tapping elsewhere uses the row listener.
                    holder.system_url.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // WebActivity reads the address from the web_url extra, the same key
                            // FOnClickListener uses for receipt pages.
                            Intent intent = new Intent(mContext,WebActivity.class);
                            intent.putExtra("web_url", linkUrl);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } catch (Exception e) {
                // The stack trace is printed and the row is then blanked so partial results from a
                // failed parse are not shown.
                e.printStackTrace();

                holder.system_notice.setText("");
                holder.system_msg.setText("");
                // Drops any link listener that was attached before the failure.
                holder.system_url.setOnClickListener(null);
            }


        }else{
            // Any other type shows the content as plain text, without HTML conversion.
            holder.system_msg.setText(notificationContent);
        }

        // Set after the branches so every case gets the same row click, which only notifies the
        // caller.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onNotificationClick != null){
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        // Returns the filled row; no field set in this method depends on later calls.
        return view;
    }
    // END ---------------------------------------------------------------------------------- 新系统通知

    // START -------------------------------------------------------------------------------- 关注
    /**
     * 设置关注者信息
     *
     * @param convertView 	根据上下文加载的view
     * @param notificationTime 通知时间
     * @param personID personID
     */
    public View setupFollow(View convertView, String notificationTime, String personID) {
        // Delegates with a null listener; with a person ID the row still opens the profile.
        return setupFollow(convertView, notificationTime, personID, null);
    }

    /**
     * 设置关注者信息
     *
     * @param convertView 	根据上下文加载的view
     * @param notificationTime 通知时间
     * @param personID personID
     */
    public View setupFollow(View convertView, String notificationTime, String personID, NotificationClickListener onNotificationClick ) {
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // Same holder contract: convertView must be null or a row made by buildView.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        // Shows only the follow section of the row.
        switchType(R.id.follow_rl,holder);

        // The message is fixed to one new follower regardless of how many people the notice
        // covers.
        holder.follow_msg.setText("1位新粉丝");

        // Relative time from now; cleared when missing so a recycled row does not keep the last
        // value.
        if(!StringUtil.isEmpty(notificationTime)){
            holder.follow_time.setText(DateUtil.getDateFot(new Date(), notificationTime));
        }else{
            holder.follow_time.setText(null);
        }

        // With a person ID the click opens that person's profile through POnClickListener; without
        // one it only notifies the caller.
        if(StringUtil.isNotEmpty(personID)) {
            // A new listener instance is made per bind so it captures this row's person ID.
            POnClickListener pOnClickListener = new POnClickListener(mContext, personID, onNotificationClick);
            view.setOnClickListener(pOnClickListener);
        } else {
            // The fallback gives the row a click even without a target screen.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }

        // 返回视图
        return view;
    }
    // END ---------------------------------------------------------------------------------- 关注


    // START -------------------------------------------------------------------------------- 服务推送
    /**
     * 设置推送类通知单元模块
     *
     * @param convertView 	根据上下文加载的view
     * @param feed 推送的事务
     */
    public View setupServicePush(View convertView, MFeed feed, NotificationClickListener onNotificationClick) {
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // Same holder contract as the other setup methods.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        // Shows the service push section, which uses an icon font view and a styled summary view.
        switchType(R.id.service_rl,holder);

        // A null feed leaves the section's texts untouched and only sets a notify-only click.
        if(feed != null){

            // Both the rich text and the tag are read once here and checked for null before use
            // below.
            MFeedRichText richText = feed.getText();
            MFeedTag tag = feed.getTag();
            //时间设置
            if(!StringUtil.isEmpty(feed.getPublishTime())){
                // There is no else branch, so a feed without a publish time keeps whatever time
                // text the recycled row held.
                holder.service_time.setText(DateUtil.getDateFot(new Date(), feed.getPublishTime()));
            }

            //文本设置 --优先级 标题>内容
            if(richText != null && !StringUtil.isEmpty(richText.getTitle())){
                // A non-empty rich text title takes priority over the content as the summary.
                holder.service_summary.setText(richText.getTitle());
            }else{
                // SpannableUtil.getText reduces the feed content to plain text; an empty result
                // blanks the summary.
                String content = SpannableUtil.getText(feed.getContent(), true);
                if(!StringUtil.isEmpty(content)){
                    holder.service_summary.setText(content);
                }else{
                    holder.service_summary.setText("");
                }
            }

            //标题设置,如未设置标题,则显示发布人
            if(tag != null && !StringUtil.isEmpty(tag.getName())){
                // The tag name is the row title; without it the author name is used, and without
                // either the title is cleared.
                holder.service_title.setText(tag.getName());
            }else{
                if(feed.getAuthor() != null && !StringUtil.isEmpty(feed.getAuthor().getAuthName())){
                    holder.service_title.setText(feed.getAuthor().getAuthName());
                }else{
                    holder.service_title.setText("");
                }
            }

            //icon设置
            if(tag != null && !StringUtil.isEmpty(tag.getLogo())){
                // ResourceUtils maps the tag's logo name to an icon font code; without a logo the
                // default topic icon string is shown.
                holder.service_icon.setText(ResourceUtils.getIconCode(mContext, tag.getLogo()));
            }else{
                holder.service_icon.setText(mContext.getResources().getString(R.string.icon_topic_default));
            }
            //点击信息处理
            if(!StringUtil.isEmpty(feed.getFeedID())){
                // A feed ID lets the click open DetailActivity for that feed; the listener also
                // calls the caller's callback first.
                PushOnClickListener pushOnClickListener = new PushOnClickListener(
                        mContext, feed.getFeedID(), onNotificationClick);
                view.setOnClickListener(pushOnClickListener);
            }else{
                // Without a feed ID the row only notifies the caller.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onNotificationClick != null){
                            onNotificationClick.onNotificationClick();
                        }
                    }
                });
            }
        }else{
            // A null feed still gets a notify-only click.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }

        // Returns the recycled or newly built row.
        return view;
    }
    // END ---------------------------------------------------------------------------------- 服务推送


    // START -------------------------------------------------------------------------------- @
    /**
     * 设置@信息
     *
     * @param convertView 	根据上下文加载的view
     * @param MFeed 当前@对应的事物
     */
    public View setupAt(View convertView, MFeed feed) {
        // Delegates with a null listener.
        return setupAt(convertView, feed, null);
    }

    /**
     * 设置@信息
     *
     * @param convertView 	根据上下文加载的view
     * @param feed 当前@对应的事物
     */
    public View setupAt(View convertView, MFeed feed, NotificationClickListener onNotificationClick) {
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // Same holder contract as the other setup methods.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        //共用@和评论类页面
        switchType(R.id.comment_rl,holder);

        // Reset before any load so rows without an author ID show the default picture instead of
        // the previous row's.
        holder.comment_user_head.setImageResource(R.drawable.user_head_def);

        // A null feed shows a generic mention summary and a notify-only click.
        if(feed != null){
            // The author supplies both the avatar and the name; a missing author clears the name.
            MFeedAuth auth = feed.getAuthor();
            if(auth != null){
                //获取作者头像.
                if(!StringUtil.isEmpty(auth.getAuthID())){
                    // Loads the author avatar from the cached token and author ID in the
                    // background.
                    imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), auth.getAuthID(), "1"), holder.comment_user_head, defaultOptions);
                }
                //获取作者姓名.
                holder.comment_user_name.setText(StringUtil.filterNull(auth.getAuthName()));
            }else{
                // Clears a name left from a recycled row when the feed has no author.
                holder.comment_user_name.setText(null);
            }

            //处理评论时间
            if(!StringUtil.isEmpty(feed.getPublishTime())){
                // Uses the feed publish time relative to now; empty time clears the field.
                holder.comment_user_time.setText(DateUtil.getDateFot(new Date(), feed.getPublishTime()));
            }else{
                holder.comment_user_time.setText("");
            }
            //处理事务内容
            holder.comment_status.setText("在消息中@你");
            // Empty content hides the summary; otherwise it is styled and shown.
            if(!StringUtil.isEmpty(feed.getContent())){
                //找到toGroupID
                String toGroupID = null;
                // toGroupID stays null unless the feed's range is of type 2 and lists at least one
                // person.
                MFeedRange range = feed.getRange();
                // range.getType() is unboxed here, so a range with a null type cannot pass this
                // check.
                if(range != null && 2 == range.getType().intValue()){
                    List<MActionPerson> persons = range.getPersons();
                    if(persons != null && persons.size() != 0){
                        // Only the first person in the list is used; for example persons [A, B]
                        // give A's person ID.
                        toGroupID = persons.get(0).getPersonID();
                    }
                }
                // Styling gets the feed, its ID and the found group ID, unlike the comment rows,
                // which pass none of these.
                SpannableStringBuilder ssb = SpannableUtil.getSpannableString(mContext, feed, feed.getContent(), feed.getFeedID(), toGroupID, true);
                holder.comment_summary.setVisibility(View.VISIBLE);
                // A null styled result falls back to the raw content so the summary is still
                // filled.
                if(ssb != null){
                    holder.comment_summary.setText(ssb);
                }else{
                    holder.comment_summary.setText(feed.getContent());
                }
            }else{
                holder.comment_summary.setVisibility(View.GONE);
            }

            // The click needs both a feed ID and an author ID; if either is missing the row gets
            // no listener at all.
            if(!StringUtil.isEmpty(feed.getFeedID()) && auth != null && !StringUtil.isEmpty(auth.getAuthID())){
                // The feed's own infoType decides in FOnClickListener whether a web receipt page
                // or the post detail opens.
                FOnClickListener fOnClickListener = new FOnClickListener(
                        mContext, feed.getFeedID(), feed.getInfoType(), onNotificationClick);
                view.setOnClickListener(fOnClickListener);
            }else{
                // Cleared explicitly here, although buildView already removed any previous
                // listener.
                view.setOnClickListener(null);
            }
        }else{
            // 处理显示
            holder.comment_summary.setText("有人在消息中@你");
            // The fallback click only notifies the caller.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        // Returns the filled row.
        return view;
    }

    /**
     * 评论@信息
     *
     * @param convertView 	根据上下文加载的view
     * @param MComment 当前@对应的评论
     */
    public View setupCommentAt(View convertView, MComment comment) {
        // Delegates with a null listener.
        return setupCommentAt(convertView, comment, null);
    }

    /**
     * 评论@信息
     *
     * @param convertView 	根据上下文加载的view
     * @param comment 当前@对应的评论
     */
    public View setupCommentAt(View convertView, MComment comment, NotificationClickListener onNotificationClick) {
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // Same holder contract as the other setup methods.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        //共用@和评论类页面
        switchType(R.id.comment_rl,holder);

        // Unlike setupNotificationComment, the avatar reset happens only inside this branch, so a
        // null comment leaves the recycled row's picture.
        if(comment != null){
            //处理图标
            holder.comment_user_head.setImageResource(R.drawable.user_head_def);
            // The avatar is loaded only when an author ID exists.
            if(!StringUtil.isEmpty(comment.getAuthorID())){
                imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), comment.getAuthorID(), "1"), holder.comment_user_head, defaultOptions);
            }
            //处理姓名
            holder.comment_user_name.setText(StringUtil.filterNull(comment.getAuthorName()));
            //处理评论时间
            if(!StringUtil.isEmpty(comment.getCommentTime())){
                // Comment time formatted relative to now; empty time clears the field.
                holder.comment_user_time.setText((DateUtil.getDateFot(new Date(), comment.getCommentTime())));
            }else{
                holder.comment_user_time.setText("");
            }
            //处理评论内容
            holder.comment_status.setText("在回复中@你");
            // The reply body is styled without a feed or feed ID, then falls back to raw text if
            // styling returns null.
            if(!StringUtil.isEmpty(comment.getMessage())){
                SpannableStringBuilder ssb = SpannableUtil.getSpannableString(mContext, null, comment.getMessage(), null, true);
                holder.comment_summary.setVisibility(View.VISIBLE);
                if(ssb != null){
                    holder.comment_summary.setText(ssb);
                }else{
                    holder.comment_summary.setText(comment.getMessage());
                }
            }else{
                holder.comment_summary.setVisibility(View.GONE);
            }

            // The click target is the object the comment belongs to, routed by its sourceInfoType;
            // without an object ID the row has no listener.
            if(!StringUtil.isEmpty(comment.getObjID())){
                FOnClickListener fOnClickListener = new FOnClickListener(
                        mContext, comment.getObjID(), comment.getSourceInfoType(), onNotificationClick);
                view.setOnClickListener(fOnClickListener);
            }
        }else{
            // 处理显示
            holder.comment_summary.setText("有人在回复中@你");
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return view;
    }
    // START -------------------------------------------------------------------------------- 服务单据
    /**
     * 设置新的服务接单消息
     *
     * @param convertView 	根据上下文加载的view
     * @param receipt 服务单据
     * @param mNotification 通知
     */
    public View setupServiceReceipts(View convertView, ServiceReceipt receipt, MNotification mNotification) {
        // Delegates with a null listener; mNotification is still read, so it must not be null.
        return setupServiceReceipts(convertView, receipt, mNotification, null);
    }

    /**
     * 设置新的服务接单消息
     *
     * @param convertView 	根据上下文加载的view
     * @param receipt 服务单据
     * @param mNotification 通知
     */
    public View setupServiceReceipts(View convertView, ServiceReceipt receipt, MNotification mNotification, NotificationClickListener onNotificationClick) {
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // Same holder contract as the other setup methods.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        // Shows the booking section, which has its own avatar, name, time and summary views.
        switchType(R.id.booking_rl,holder);

        // A null receipt shows a fixed booking message with a notify-only click; mNotification is
        // only read inside this branch.
        if(receipt != null){
            //拼接展示内容
            StringBuffer summary = new StringBuffer();
            // Non-blank content is used as is; otherwise the summary is built as operation, then
            // 了【, the form title and 】, so operation X and title Y give X了【Y】.
            if(StringUtil.isNotBlank(receipt.getContent())) {
                summary.append(receipt.getContent());
            } else {
                // StringBuffer appends a null string as the text null, so a receipt missing both
                // content and these fields still yields a summary.
                summary.append(receipt.getOperation()).append("了【")
                        .append(receipt.getFormTitle()).append("】");
            }
            // type becomes the infoType handed to FOnClickListener: "27" opens the receipt page
            // directly and "27_1" checks availability with the server first.
            String type = "27";
            // getSubNotificationType is unboxed in these comparisons, so it must not be null.
            if(mNotification.getSubNotificationType() == 28){
                type = "27_1";
            }else if(mNotification.getSubNotificationType() == 29
                    || mNotification.getSubNotificationType() == 31){
                // Types 29 and 31 drop the person so the default avatar stays and the name reads
                // as a system message; this changes the caller's receipt object itself.
                receipt.setPersonID(null);
                receipt.setPersonName("系统消息");
            }


            //处理图标
            holder.booking_user_head.setImageResource(R.drawable.user_head_def);
            // A null or empty person ID, including the one cleared above, skips the avatar load.
            if(!StringUtil.isEmpty(receipt.getPersonID())){
                imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), receipt.getPersonID(), "1"), holder.booking_user_head, defaultOptions);
            }

            //处理姓名
            holder.booking_user_name.setText(StringUtil.filterNull(receipt.getPersonName()));
            //处理通知时间
            if(!StringUtil.isEmpty(mNotification.getNotificationTime())){
                // There is no else branch, so a missing notification time keeps the recycled row's
                // time text.
                holder.booking_user_time.setText(DateUtil.getDateFot(new Date(), mNotification.getNotificationTime()));
            }

            //内容
            if(summary.length() > 0){
                holder.booking_summary.setVisibility(View.VISIBLE);
                holder.booking_summary.setText(summary.toString());
            }else{
                holder.booking_summary.setVisibility(View.GONE);
            }

            // The service flow process ID, not a feed ID, is the target passed to
            // FOnClickListener; without it the row has no listener.
            if(!StringUtil.isEmpty(receipt.getUserServiceFlowProcessID())){
                FOnClickListener fOnClickListener = new FOnClickListener(
                        mContext, receipt.getUserServiceFlowProcessID(), type, onNotificationClick);
                view.setOnClickListener(fOnClickListener);
            }
        }else{
            // Fallback text for a missing receipt, with a click that only notifies the caller.
            holder.booking_summary.setText("您有新的预约消息。");
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }

        // Returns the filled row.
        return view;
    }
    // END ---------------------------------------------------------------------------------- 服务单据


    // START -------------------------------------------------------------------------------- 邀请
    /**
     * 设置意邀请信息
     *
     * @param convertView 	根据上下文加载的view
     * @param MInviteNotification 邀请通知
     */
    public View setupRequest(View convertView, final MInviteNotification inviteNotification){
        // Delegates with a null listener; the agree and refuse buttons still send their requests.
        return setupRequest(convertView, inviteNotification, null);
    }

    /**
     * 设置意邀请信息
     *
     * @param convertView 	根据上下文加载的view
     * @param inviteNotification 邀请通知
     */
    public View setupRequest(View convertView, final MInviteNotification inviteNotification, NotificationClickListener onNotificationClick){
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // Same holder contract as the other setup methods; the holder's views are also handed to
        // the button listeners below.
        final NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        switchType(R.id.request_rl,holder);

        // Reset before the optional load so an inviter without an ID shows the default picture.
        holder.request_user_head.setImageResource(R.drawable.user_head_def);

        // The invite is read without a null check, so callers pass a non-null inviteNotification.
        if(!StringUtil.isEmpty(inviteNotification.getInvitePersonID())){
            // Loads the inviter's avatar from the cached token and inviter ID.
            imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), inviteNotification.getInvitePersonID(), "1"), holder.request_user_head, defaultOptions);
        }

        // No null filtering is done for the name here, unlike the comment rows.
        holder.request_user_name.setText(inviteNotification.getInvitePersonName());
        // The notification time is formatted relative to now without an empty check.
        holder.request_user_time.setText(DateUtil.getDateFot(new Date(), inviteNotification.getNotificationTime()));
        // Stays empty for invite types other than 1, 3, 4 and 14, so their summary shows the
        // content with no prefix and the status text keeps its previous value.
        String preContent = "";
        // getInviteType is compared as an int; types 1, 3 and 4 append a group suffix and type 14
        // a community suffix.
        if(inviteNotification.getInviteType() == 1){
            String groupName = inviteNotification.getGroupName();
            // Both suffixes are checked because a name ending in 群组 does not end in 群; for example
            // 设计 becomes 设计群组, while 设计群 and 设计群组 stay as they are.
            if(!groupName.endsWith("群") && !groupName.endsWith("群组")){
                groupName = groupName + "群组";
            }
            holder.request_status.setText("邀请你加入" + groupName);
            // Type 1 invites the user to join and labels the extra text as a note.
            preContent = "附言：";
        }else if(inviteNotification.getInviteType() == 3){
            String groupName = inviteNotification.getGroupName();
            if(!groupName.endsWith("群") && !groupName.endsWith("群组")){
                groupName = groupName + "群组";
            }
            holder.request_status.setText("申请加入" + groupName);
            // Type 3 is a request to join, and the extra text is labelled as the reason.
            preContent = "申请理由：";
        }else if(inviteNotification.getInviteType() == 4){
            String groupName = inviteNotification.getGroupName();
            if(!groupName.endsWith("群") && !groupName.endsWith("群组")){
                groupName = groupName + "群组";
            }
            holder.request_status.setText("申请退出" + groupName);
            // Type 4 is a request to leave, with the same reason label as type 3.
            preContent = "申请理由：";
        }else if(inviteNotification.getInviteType() == 14){
            String groupName = inviteNotification.getGroupName();
            // Type 14 uses the community suffix instead of the group suffixes.
            if(!groupName.endsWith("社区")){
                groupName = groupName + "社区";
            }
            holder.request_status.setText("邀请你加入" + groupName);
            preContent = "附言：";
        }

        String content = inviteNotification.getInviteContent();
        // An empty invite content hides the summary; otherwise the prefix chosen above is put in
        // front of it.
        if(!StringUtil.isEmpty(content)){
            holder.request_summary.setVisibility(View.VISIBLE);
            holder.request_summary.setText(preContent + content);
        }else{
            holder.request_summary.setVisibility(View.GONE);
        }

        // isDeal 1 shows the stored result; any other value shows the pending buttons.
        if(inviteNotification.getIsDeal() == 1){
            holder.dealed.setVisibility(View.VISIBLE);
            holder.no_dealed.setVisibility(View.GONE);
            // Result codes 3002 and 3003 are shown with the disagree icon and refuse color; any
            // other result code is shown as agreed.
            if("3002".equals(inviteNotification.getDealResult())){
                holder.icon_agree.setImageResource(R.drawable.icon_disagree);
                holder.deal_msg.setText("已拒绝");
                holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
            }else if("3003".equals(inviteNotification.getDealResult())){
                holder.icon_agree.setImageResource(R.drawable.icon_disagree);
                holder.deal_msg.setText("已忽略");
                holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
            }else{
                holder.icon_agree.setImageResource(R.drawable.icon_agree);
                holder.deal_msg.setText("已同意");
                holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
            }
        }else{
            // Pending rows show the buttons and hide the result area, which DOnClickListener swaps
            // back when a button is pressed.
            holder.dealed.setVisibility(View.GONE);
            holder.no_dealed.setVisibility(View.VISIBLE);

            // Both listeners receive the same invite object and result views, so pressing either
            // one updates this row in place.
            holder.button_agree.setOnClickListener(new DOnClickListener(mContext, inviteNotification, holder.dealed, holder.no_dealed,
                    true, holder.icon_agree, holder.deal_msg, onNotificationClick));
            // The refuse listener differs only by isAgree being false, which selects the refuse
            // texts and the "0" decision.
            holder.button_refuse.setOnClickListener(new DOnClickListener(mContext, inviteNotification, holder.dealed, holder.no_dealed,
                    false, holder.icon_agree, holder.deal_msg, onNotificationClick));
        }

        // Returns the filled row.
        return view;
    }

    // END ---------------------------------------------------------------------------------- 邀请

    // START -------------------------------------------------------------------------------- 点赞
    /**
     * 点赞通知
     *
     * @param convertView 	根据上下文加载的view
     * @param comment 点赞对应的评论
     */
    public View setupPraise(View convertView, MComment comment, NotificationClickListener onNotificationClick) {
        // 将数据子项显示到视图中
        View view = buildView(convertView);
        // Same holder contract as the other setup methods.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        //共用@和评论类页面
        switchType(R.id.comment_rl,holder);

        //处理用户头像.
        holder.comment_user_head.setImageResource(R.drawable.user_head_def);

        // A null comment shows a generic like message and a notify-only click.
        if(comment != null){
            //头像
            if(!StringUtil.isEmpty(comment.getAuthorID())){
                // Loads the liker's avatar from the cached token and author ID.
                imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), comment.getAuthorID(), "1"), holder.comment_user_head, defaultOptions);
            }
            //名字
            holder.comment_user_name.setText(StringUtil.filterNull(comment.getAuthorName()));

            // Relative time from now; empty time clears the field.
            if(!StringUtil.isEmpty(comment.getCommentTime())){
                holder.comment_user_time.setText(DateUtil.getDateFot(new Date(), comment.getCommentTime()));
            }else{
                holder.comment_user_time.setText("");
            }

            //点赞消息., 展现被赞的消息.
            holder.comment_status.setText("赞了你的消息");
            // Shows the liked message from getCtoMessage when present, otherwise hides the
            // summary.
            if(!StringUtil.isEmpty(comment.getCtoMessage())){
                holder.comment_summary.setVisibility(View.VISIBLE);
                holder.comment_summary.setText(comment.getCtoMessage());
            }else{
                holder.comment_summary.setVisibility(View.GONE);
            }

            // With an object ID the row opens it through FOnClickListener, routed by the comment's
            // sourceInfoType.
            if(!StringUtil.isEmpty(comment.getObjID())){
                FOnClickListener fOnClickListener = new FOnClickListener(
                        mContext, comment.getObjID(), comment.getSourceInfoType(), onNotificationClick);
                view.setOnClickListener(fOnClickListener);
            }

            //回调
            if(!StringUtil.isEmpty(comment.getObjID())){
                FOnClickListener fOnClickListener = new FOnClickListener(
                        mContext, comment.getObjID(), comment.getSourceInfoType(), onNotificationClick);
                view.setOnClickListener(fOnClickListener);
            }
        }else{
            // Fallback status text when no comment data is available.
            holder.comment_status.setText("有人赞了你的消息");
            //回调
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onNotificationClick != null){
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }

        // Returns the filled row.
        return view;
    }
    // END ---------------------------------------------------------------------------------- 点赞

    /**
     * 变换类型
     */
    private void switchType(int viewID, NotificationViewHolder holder){
        // Each of the six sections is compared with viewID, so exactly one is visible when viewID
        // matches one of them and all are hidden otherwise.
        holder.comment_rl.setVisibility(viewID == R.id.comment_rl ? View.VISIBLE : View.GONE);
        holder.request_rl.setVisibility(viewID == R.id.request_rl ? View.VISIBLE : View.GONE);
        holder.follow_rl.setVisibility(viewID == R.id.follow_rl ? View.VISIBLE : View.GONE);
        holder.system_rl.setVisibility(viewID == R.id.system_rl ? View.VISIBLE : View.GONE);
        holder.service_rl.setVisibility(viewID == R.id.service_rl ? View.VISIBLE : View.GONE);
        holder.booking_rl.setVisibility(viewID == R.id.booking_rl ? View.VISIBLE : View.GONE);
    }

    /**
     * 构建视图
     *
     * @param convertView 根据上下文加载的view
     */
    public View buildView(View convertView) {
        // 建立显示的视图
        if (convertView == null) {
            // The holder is built only for new rows; recycled rows keep theirs in the tag, so the
            // lookups below run once per row view.
            NotificationViewHolder holder = new NotificationViewHolder();
            // Inflated with no parent, so the row is not attached here; the list adds it when the
            // adapter returns it.
            convertView = View.inflate(mContext, R.layout.adapter_notification, null);

            //评论
            holder.comment_rl = (RelativeLayout) convertView.findViewById(R.id.comment_rl);
            // Every view the setup methods write to is looked up here; a view missing from the
            // layout would leave its holder field null.
            holder.comment_user_head = (ImageView) convertView.findViewById(R.id.comment_user_head);
            holder.comment_user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
            holder.comment_user_time = (TextView) convertView.findViewById(R.id.comment_user_time);
            holder.comment_status = (TextView) convertView.findViewById(R.id.comment_status);
            holder.comment_summary = (TextView) convertView.findViewById(R.id.comment_summary);

            //预约
            holder.booking_rl = (RelativeLayout) convertView.findViewById(R.id.booking_rl);
            holder.booking_user_head = (ImageView) convertView.findViewById(R.id.booking_user_head);
            holder.booking_user_name = (TextView) convertView.findViewById(R.id.booking_user_name);
            holder.booking_user_time = (TextView) convertView.findViewById(R.id.booking_user_time);
            holder.booking_summary = (TextView) convertView.findViewById(R.id.booking_summary);

            //邀请
            holder.request_rl = (RelativeLayout) convertView.findViewById(R.id.request_rl);
            holder.request_user_head = (ImageView) convertView.findViewById(R.id.request_user_head);
            holder.request_user_name = (TextView) convertView.findViewById(R.id.request_user_name);
            holder.request_user_time = (TextView) convertView.findViewById(R.id.request_user_time);
            holder.request_status = (TextView) convertView.findViewById(R.id.request_status);
            holder.request_summary = (TextView) convertView.findViewById(R.id.request_summary);

            // The agree and refuse buttons belong to the invite section and receive new
            // DOnClickListener instances on each pending bind.
            holder.button_refuse = (TextView) convertView.findViewById(R.id.button_refuse);
            holder.button_agree = (TextView) convertView.findViewById(R.id.button_agree);

            // dealed and no_dealed are alternated by setupRequest and DOnClickListener to show
            // either the result or the buttons.
            holder.dealed = (RelativeLayout) convertView.findViewById(R.id.dealed);
            holder.icon_agree = (ImageView) convertView.findViewById(R.id.icon_agree);
            holder.deal_msg = (TextView) convertView.findViewById(R.id.deal_msg);
            holder.no_dealed = (RelativeLayout) convertView.findViewById(R.id.no_dealed);

            //关注
            holder.follow_rl = (RelativeLayout) convertView.findViewById(R.id.follow_rl);
            holder.follow_msg = (TextView) convertView.findViewById(R.id.follow_msg);
            holder.follow_time = (TextView) convertView.findViewById(R.id.follow_time);

            //系统
            holder.system_rl = (RelativeLayout) convertView.findViewById(R.id.system_rl);
            holder.system_notice = (TextView) convertView.findViewById(R.id.system_notice);
            holder.system_time = (TextView) convertView.findViewById(R.id.system_time);
            holder.system_msg = (TextView) convertView.findViewById(R.id.system_msg);
            holder.system_url = (TextView) convertView.findViewById(R.id.system_url);

            //服务推送
            holder.service_rl = (RelativeLayout) convertView.findViewById(R.id.service_rl);
            // The service icon is an icon font view that takes a text code instead of an image.
            holder.service_icon = (IconView) convertView.findViewById(R.id.service_icon);
            holder.service_title = (TextView) convertView.findViewById(R.id.service_title);
            holder.service_time = (TextView) convertView.findViewById(R.id.service_time);
            // The service summary uses the custom MTextView type.
            holder.service_summary = (MTextView) convertView.findViewById(R.id.service_summary);

            // The setup methods all read the holder back from this tag.
            convertView.setTag(holder);
        }

        // 清除点击
        convertView.setOnClickListener(null);

        // The row listener was cleared just above, so each setup method starts without the
        // previous row's click target.
        return convertView;
    }



    /**
     * 处理同意和拒绝
     */
    private class DOnClickListener implements View.OnClickListener{

        /**
         * The click handler keeps its own references to the context, the invite and the row views
         * it updates.
         */
        private Context mContext;
        /**
         * The same invite object the row was bound with; its deal flag is changed here, so a later
         * bind of that object shows the result.
         */
        MInviteNotification inviteNotification;
        RelativeLayout dealed;
        RelativeLayout no_dealed;
        /**
         * True for the agree button and false for refuse; it selects the texts, the icon and the
         * "1" or "0" decision sent to the server.
         */
        boolean isAgree;
        ImageView icon_agree;
        TextView deal_msg;
        /**
         * Used for invite types other than 3 and 4.
         */
        private NotificationService notificationService;
        /**
         * Used for join and leave requests, types 3 and 4.
         */
        private GroupService groupService;
        private NotificationClickListener onNotificationClick;

        public DOnClickListener(Context context, MInviteNotification inviteNotification,
                                RelativeLayout dealed, RelativeLayout no_dealed,
                                boolean isAgree, ImageView icon_agree, TextView deal_msg, NotificationClickListener onNotificationClick){
            mContext = context;
            this.inviteNotification = inviteNotification;
            this.dealed = dealed;
            this.no_dealed = no_dealed;
            this.isAgree = isAgree;
            this.icon_agree = icon_agree;
            this.deal_msg = deal_msg;
            // Both services are created for each listener, so each pending invite bind creates two
            // new instances of each.
            notificationService = new NotificationService(mContext);
            groupService = new GroupService(mContext);
            this.onNotificationClick = onNotificationClick;
        }

        @Override
        public void onClick(View v) {
            // The caller is notified before any view or server change.
            if(onNotificationClick != null){
                onNotificationClick.onNotificationClick();
            }
            //同意
            if(isAgree){
                // The row switches to the result view before the request is sent; the request
                // callbacks do not restore the buttons afterwards.
                this.dealed.setVisibility(View.VISIBLE);
                this.no_dealed.setVisibility(View.GONE);
                //设置,推送邮件已被处理.
                this.inviteNotification.setIsDeal(1);
                // The agreed icon, text and color match those that setupRequest shows for an
                // already handled invite.
                this.icon_agree.setImageResource(R.drawable.icon_agree);
                this.deal_msg.setText("已同意");
                this.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));

                //入群申请
                if(this.inviteNotification.getInviteType() == 3) {

                    // Join requests are approved with the cached token and community ID, the group
                    // and applicant IDs, the decision "1" and the invite notification ID.
                    this.groupService.joinApproveGroup(DJCacheUtil.readToken(),
                            DJCacheUtil.readCommunityID(),
                            this.inviteNotification.getGroupID(),
                            this.inviteNotification.getInvitePersonID(),
                            "1",
                            this.inviteNotification.getInviteNotificationID(),
                            new IDataCallback() {

                                // Success needs no UI work because the row was already updated.
                                @Override
                                public void onSuccess(Object obj, boolean isFliter) {

                                }

                                @Override
                                public void onRequestError(Object obj, boolean isFliter) {
                                    // Only when isFliter is true is the object treated as an
                                    // MError; error code 2008 shows a toast that the request was
                                    // already handled.
                                    if(isFliter){
                                        MError mError = (MError)obj;
                                        // getErrorCode is an Integer compared after the null
                                        // check, so the comparison unboxes a non-null value.
                                        if(mError != null && mError.getErrorCode() != null && mError.getErrorCode() == 2008){
                                            DJToastUtil.showMessage(mContext, "该请求已被处理");
                                        }
                                    }
                                }

                                // Network and local errors are not reported to the user by this
                                // callback.
                                @Override
                                public void onNoNetwork(String msg, boolean isFliter) {

                                }

                                @Override
                                public void onLocaleError(String msg, boolean isFliter) {

                                }
                            });
                    //退出群申请
                }else if(this.inviteNotification.getInviteType() == 4){

                    // Leave requests use the same arguments as join requests but call
                    // quitApproveGroup.
                    this.groupService.quitApproveGroup(DJCacheUtil.readToken(),
                            DJCacheUtil.readCommunityID(),
                            this.inviteNotification.getGroupID(),
                            this.inviteNotification.getInvitePersonID(),
                            "1",
                            this.inviteNotification.getInviteNotificationID(),
                            new IDataCallback() {
                                @Override
                                public void onSuccess(Object obj, boolean isFliter) {

                                }

                                @Override
                                public void onRequestError(Object obj, boolean isFliter) {
                                    if(isFliter){
                                        MError mError = (MError)obj;
                                        if(mError != null && mError.getErrorCode() != null && mError.getErrorCode().intValue() == 2008){
                                            DJToastUtil.showMessage(mContext, "该请求已被处理");
                                        }
                                    }
                                }

                                @Override
                                public void onNoNetwork(String msg, boolean isFliter) {

                                }

                                @Override
                                public void onLocaleError(String msg, boolean isFliter) {

                                }
                            });
                    //其它邀请
                }else{
                    //组邀请处理
                    int type = this.inviteNotification.getInviteType() == 1 ? 1 : 2;

                    // Other invites go to NotificationService with a type of 1 for invite type 1
                    // and 2 for anything else; for example type 14 sends 2.
                    this.notificationService.handleInviteNotification(DJCacheUtil.readToken(),
                            this.inviteNotification.getInviteNotificationID(), "1", type,
                            this.inviteNotification.getCommunityID(), new IDataCallback() {
                                @Override
                                public void onSuccess(Object obj, boolean isFliter) {

                                }

                                @Override
                                public void onRequestError(Object obj, boolean isFliter) {
                                    // Same error handling as the group calls: only code 2008
                                    // produces a message.
                                    if(isFliter){
                                        MError mError = (MError)obj;
                                        if(mError != null && mError.getErrorCode() != null && mError.getErrorCode().intValue() == 2008){
                                            DJToastUtil.showMessage(mContext, "该请求已被处理");
                                        }
                                    }
                                }

                                @Override
                                public void onNoNetwork(String msg, boolean isFliter) {

                                }

                                @Override
                                public void onLocaleError(String msg, boolean isFliter) {

                                }
                            });
                }

                //拒绝
            }else{
                // Refusing also switches the row to the result view at once and marks the invite
                // as handled.
                this.dealed.setVisibility(View.VISIBLE);
                this.no_dealed.setVisibility(View.GONE);
                //设置,推送邮件已被处理.
                this.inviteNotification.setIsDeal(1);
                // The refuse icon, text and color match those setupRequest shows for result code
                // 3002.
                this.icon_agree.setImageResource(R.drawable.icon_disagree);
                this.deal_msg.setText("已拒绝");
                this.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));

                //入群申请
                if(this.inviteNotification.getInviteType() == 3){

                    // Same join approval call as in the agree branch, with decision "0".
                    this.groupService.joinApproveGroup(DJCacheUtil.readToken(),
                            DJCacheUtil.readCommunityID(),
                            this.inviteNotification.getGroupID(),
                            this.inviteNotification.getInvitePersonID(),
                            "0",
                            this.inviteNotification.getInviteNotificationID(),
                            new IDataCallback() {
                                @Override
                                public void onSuccess(Object obj, boolean isFliter) {

                                }

                                @Override
                                public void onRequestError(Object obj, boolean isFliter) {
                                    if(isFliter){
                                        MError mError = (MError)obj;
                                        if(mError != null && mError.getErrorCode() != null && mError.getErrorCode().intValue() == 2008){
                                            DJToastUtil.showMessage(mContext, "该请求已被处理");
                                        }
                                    }
                                }

                                @Override
                                public void onNoNetwork(String msg, boolean isFliter) {

                                }

                                @Override
                                public void onLocaleError(String msg, boolean isFliter) {

                                }
                            });

                    //退出群申请
                }else if(this.inviteNotification.getInviteType() == 4){

                    // Same leave approval call as in the agree branch, with decision "0".
                    this.groupService.quitApproveGroup(DJCacheUtil.readToken(),
                            DJCacheUtil.readCommunityID(),
                            this.inviteNotification.getGroupID(),
                            this.inviteNotification.getInvitePersonID(),
                            "0",
                            this.inviteNotification.getInviteNotificationID(),
                            new IDataCallback() {
                                @Override
                                public void onSuccess(Object obj, boolean isFliter) {

                                }

                                @Override
                                public void onRequestError(Object obj, boolean isFliter) {
                                    if(isFliter){
                                        MError mError = (MError)obj;
                                        if(mError != null && mError.getErrorCode() != null && mError.getErrorCode().intValue() == 2008){
                                            DJToastUtil.showMessage(mContext, "该请求已被处理");
                                        }
                                    }
                                }

                                @Override
                                public void onNoNetwork(String msg, boolean isFliter) {

                                }

                                @Override
                                public void onLocaleError(String msg, boolean isFliter) {

                                }
                            });

                }else{
                    //组邀请处理
                    int type = this.inviteNotification.getInviteType() == 1 ? 1 : 2;
                    // Same invite handling call as in the agree branch, with decision "0" and the
                    // same 1-or-2 type mapping.
                    this.notificationService.handleInviteNotification(DJCacheUtil.readToken(),
                            this.inviteNotification.getInviteNotificationID(), "0", type, this.inviteNotification.getCommunityID(), new IDataCallback() {
                                @Override
                                public void onSuccess(Object obj, boolean isFliter) {

                                }

                                @Override
                                public void onRequestError(Object obj, boolean isFliter) {
                                    // Only code 2008 leads to a message; other request errors are
                                    // ignored here.
                                    if(isFliter){
                                        MError mError = (MError)obj;
                                        if(mError != null && mError.getErrorCode() != null && mError.getErrorCode().intValue() == 2008){
                                            DJToastUtil.showMessage(mContext, "该请求已被处理");
                                        }
                                    }
                                }

                                @Override
                                public void onNoNetwork(String msg, boolean isFliter) {

                                }

                                @Override
                                public void onLocaleError(String msg, boolean isFliter) {

                                }
                            });
                }
            }
        }
    }

    /**
     * 推送展现
     *
     */
    private class PushOnClickListener implements View.OnClickListener {
        /**
         * Holds the context, the feed to open and the optional callback for one push row.
         */
        private Context mContext;
        private String mFeedID;
        private NotificationClickListener onNotificationClick;

        /**
         * 跳转到事务详情
         *
         * @param context Context
         * @param feedID 事务ID
         * @param onNotificationClick 点击回调
         */
        public PushOnClickListener(Context context, String feedID, NotificationClickListener onNotificationClick) {
            // Stores the values used later by onClick; nothing is loaded here.
            this.mContext = context;
            this.mFeedID = feedID;
            this.onNotificationClick = onNotificationClick;
        }

        @Override
        public void onClick(View v) {
            // The caller is notified before the detail screen starts.
            if(onNotificationClick != null){
                onNotificationClick.onNotificationClick();
            }
            // DetailActivity receives the feed ID under the feedID key, the same key
            // FOnClickListener uses for post details.
            Intent intent = new Intent(mContext, DetailActivity.class);
            intent.putExtra("feedID", mFeedID);
            mContext.startActivity(intent);
        }
    }

    /**
     * 通知栏接点击参将设置onClick属性
     */
    private class POnClickListener implements View.OnClickListener {
        /**
         * Holds the context, the profile to open and the optional callback for one follow row.
         */
        private Context mContext;
        private String personID;
        private NotificationClickListener onNotificationClick;

        /**
         * 点击人员
         */
        public POnClickListener(Context context, String personID, NotificationClickListener onNotificationClick) {
            // Stores the values used later by onClick.
            this.mContext = context;
            this.personID = personID;
            this.onNotificationClick = onNotificationClick;
        }

        @Override
        public void onClick(View v) {
            // The caller is notified before the profile screen starts.
            if(onNotificationClick != null){
                onNotificationClick.onNotificationClick();
            }
            //跳转到用户主页
            Intent intent = new Intent(mContext,PersonActivity.class);
            // PersonActivity receives the person ID and a from value of 1.
            intent.putExtra("personID", personID);
            intent.putExtra("from", 1);
            mContext.startActivity(intent);
        }
    }

    /**
     * 通知栏接点击参将设置onClick属性
     */
    private class FOnClickListener implements View.OnClickListener {
        /**
         * Holds the context, the target ID, its routing type and the optional callback for one
         * row.
         */
        private Context mContext;
        private String mFeedID;
        private String infoType; //详情类型，27和27_1代表服务单据详情，其余代表事务详情
        private NotificationClickListener onNotificationClick;

        /**
         * 跳转到详情
         *
         * @param context Context
         * @param feedID 事务或单据ID
         * @param infoType 详情类型
         * @param onNotificationClick 点击回调
         */
        public FOnClickListener(Context context, String feedID, String infoType, NotificationClickListener onNotificationClick) {
            // Stores the values used later by onClick; the ID is a feed ID or a service flow
            // process ID depending on infoType.
            this.mContext = context;
            this.mFeedID = feedID;
            this.infoType = infoType;
            this.onNotificationClick = onNotificationClick;
        }

        @Override
        public void onClick(View v) {
            // The caller is notified before any request or screen change.
            if(onNotificationClick != null){
                onNotificationClick.onNotificationClick();
            }
            // For "27_1" a loading indicator is shown and the server is asked about the process ID
            // before any page opens.
            if("27_1".equals(infoType)){
                ProgressLoading.progressShow(mContext, "loading ...");
                // getDistribution gets the process ID and the cached community ID; its result
                // decides between opening the page and a toast.
                ServiceFactory.getServiceFlowService(mContext).getDistribution(mFeedID, DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>(){
                    @Override
                    public void onSuccess(MReturnObject result) {
                        // A non-null, successful result opens the receipt page; any other result
                        // shows a toast that the order has already been taken.
                        if(result != null && result.isSuccess()){
                            Intent intent = new Intent(mContext, WebActivity.class);
                            Bundle bundle = new Bundle();
                            // The page address is built from the process ID and sent with category
                            // 15 and a detail title, the same extras as the "27" branch.
                            bundle.putString("web_url", Configuration.getServiceReceiptsShowUrl(mContext, mFeedID));
                            bundle.putInt("category", 15);
                            intent.putExtra("title", "详情");
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }else{
                            ToastUtil.showMessage(mContext, "单子已被接走");
                        }
                        // The base handler's onSuccess runs after this handling.
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(AppException e) {
                        // Request failures show the description that ErrorCode gives for the
                        // exception's code.
                        ToastUtil.showMessage(mContext, ErrorCode.desc(e.getErrorCode()));
                    }

                    @Override
                    public void onHandleFinal(){
                        // Hides the loading indicator shown before the request, then lets the base
                        // handler finish.
                        ProgressLoading.progressHide();
                        super.onHandleFinal();
                    }
                });

            } else if ("27".equals(infoType)) {
                //点开服务单据详情
                Intent intent = new Intent(mContext, WebActivity.class);
                // The "27" branch opens the same receipt page without asking the server first.
                Bundle bundle = new Bundle();
                bundle.putString("web_url", Configuration.getServiceReceiptsShowUrl(mContext, mFeedID));
                bundle.putInt("category", 15);
                intent.putExtra("title", "详情");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                // Any other infoType, including null, opens the post detail screen for the ID.
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("feedID", mFeedID);
                mContext.startActivity(intent);
            }
        }
    }

}
