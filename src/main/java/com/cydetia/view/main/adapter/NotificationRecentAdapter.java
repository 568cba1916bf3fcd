/*
 * Binds list rows for locally stored notification records, each holding a bean type and a JSON
 * payload. Bean type 0 is parsed as a notification and routed by its own type and subtype; bean
 * type 1 is parsed as an invite request. Every bound row gets a NotificationClick. When it fires,
 * it deletes that record from the database, drops it from the shared list, refreshes this adapter
 * and sends a broadcast. The list handed to the constructor is the same one the click handlers
 * remove from, so the caller's list changes too.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.NotificationBean;
import com.google.gson.Gson;

import java.util.List;

/**
 * Rows come from the shared NotificationSetupUtils helper. The only difference from a read-only
 * listing is that every setup call here receives a click handler.
 */
public class NotificationRecentAdapter extends MBaseAdapter {

    /**
     * This same list instance is passed to every NotificationClick, which removes entries from it.
     */
    private List<NotificationBean> notificationBeanList;
    private Gson gson;

    public NotificationRecentAdapter(Context context, List<NotificationBean> notificationBeanList) {
        super(context);
        this.notificationBeanList = notificationBeanList;
        this.gson = new Gson();
    }

    @Override
    public int getCount() {
        return notificationBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, so IDs are not stable after a click removes a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NotificationBean notificationBean = notificationBeanList.get(position);
        // An empty row given back earlier has no holder, so it is not handed to the setup methods.
        if (convertView != null && !(convertView.getTag() instanceof NotificationViewHolder)) {
            convertView = null;
        }
        NotificationSetupUtils notificationFactory = new NotificationSetupUtils(mContext, imageLoader, defaultOptions);
        View boundView = null;
        // Bean types other than 0 and 1 bind no row view.
        switch (notificationBean.notificationType) {
            case 0:
                // The stored JSON is parsed again on every getView call; nothing is cached per
                // row.
                MNotification notification = gson.fromJson(notificationBean.notificationJson, MNotification.class);
                if (notification.getNotificationType() != null) {
                    // 系统通知
                    if (notification.getNotificationType() == 1) {
                        // Subtype routing: a null subtype, 26 or 30 goes to setupSystem, and 27,
                        // 28, 29, 31 and 32 become service receipts. Other subtypes, such as 33,
                        // leave the row empty.
                        if (notification.getSubNotificationType() != null &&
                                notification.getSubNotificationType() != 26 && notification.getSubNotificationType() != 30) {
                            if ((notification.getSubNotificationType() == 27 || notification.getSubNotificationType() == 28
                                    || notification.getSubNotificationType() == 29 || notification.getSubNotificationType() == 31
                                    || notification.getSubNotificationType() == 32)) {
                                // Blank content renders nothing and binds no row
                                // view.
                                if (!StringUtil.isBlank(notification.getNotificationContent())) {
                                    ServiceReceipt receipt = gson.fromJson(notification.getNotificationContent(), ServiceReceipt.class);
                                    boundView = notificationFactory
                                            .setupServiceReceipts(convertView, receipt, notification, new NotificationClick(mContext, notificationBean, notificationBeanList));
                                }
                            }
                        } else {
                            boundView = notificationFactory
                                    .setupSystem(convertView, notification.getSubNotificationType(),
                                            notification.getNotificationTime(), notification.getNotificationContent(), new NotificationClick(mContext, notificationBean, notificationBeanList));
                        }
                    }
                    // 消息评论通知
                    else if (notification.getNotificationType() == 5) {
                        MComment comment = notification.getComment();
                        boundView = notificationFactory
                                .setupNotificationComment(convertView, comment, new NotificationClick(mContext, notificationBean, notificationBeanList));
                    }
                    // 关注通知
                    else if (notification.getNotificationType() == 6) {
                        boundView = notificationFactory
                                .setupFollow(convertView, notification.getNotificationTime(),
                                        notification.getPersonID(), new NotificationClick(mContext, notificationBean, notificationBeanList));
                    }
                    // @我通知
                    else if (notification.getNotificationType() == 9) {
                        MFeed feed = notification.getFeed();
                        // Constant-first comparison tolerates a null info type, but the feed
                        // itself must be present.
                        if ("13".equals(feed.getInfoType())) {
                            boundView = notificationFactory.setupServicePush(convertView, feed, new NotificationClick(mContext, notificationBean, notificationBeanList));
                        } else {
                            boundView = notificationFactory
                                    .setupAt(convertView, feed, new NotificationClick(mContext, notificationBean, notificationBeanList));
                        }
                    }
                    // 评论@我通知
                    else if (notification.getNotificationType() == 10) {
                        MComment comment = notification.getComment();
                        boundView = notificationFactory
                                .setupCommentAt(convertView, comment, new NotificationClick(mContext, notificationBean, notificationBeanList));
                    }
                    // 系统推送
                    else if (notification.getNotificationType() == 11
                            || notification.getNotificationType() == 13 || notification.getNotificationType() == 12) {
                        // Types 11, 12 and 13 share one method, which receives the type to choose
                        // its display.
                        boundView = notificationFactory
                                .setupSystem1(convertView, notification.getNotificationType(), notification.getSubNotificationType(),
                                        notification.getNotificationTime(), notification.getNotificationContent(),
                                        new NotificationClick(mContext, notificationBean, notificationBeanList));
                    }
                    // 评论通知
                    else if (notification.getNotificationType() == 115) {
                        // Type 115 is bound with the same comment layout and click behavior as
                        // type 5.
                        MComment comment = notification.getComment();
                        boundView = notificationFactory
                                .setupNotificationComment(convertView, comment, new NotificationClick(mContext, notificationBean, notificationBeanList));
                    }
                }
                break;
            case 1:
                // 邀请请求通知
                MInviteNotification inviteNotification = gson.fromJson(notificationBean.notificationJson, MInviteNotification.class);
                boundView = notificationFactory
                        .setupRequest(convertView, inviteNotification, new NotificationClick(mContext, notificationBean, notificationBeanList));
                break;
        }

        return boundView != null ? boundView : new View(mContext);
    }

    /**
     * One handler is created per bound row. It holds the bean it was built for, so a click always
     * acts on that record, even if the list has shifted since.
     */
    public class NotificationClick implements NotificationClickListener {
        private NotificationDao notificationDao;
        private Context mContext;
        private List<NotificationBean> notificationBeanList;
        /**
         * Package-private; the constructor always sets it to the row's bean.
         */
        NotificationBean notificationBean;

        public NotificationClick(Context context, NotificationBean notificationBean, List<NotificationBean> notificationBeanList) {
            mContext = context;
            // Each handler opens its own DAO on the given context.
            notificationDao = new NotificationDao(mContext);
            this.notificationBean = notificationBean;
            this.notificationBeanList = notificationBeanList;
        }

        @Override
        public void onNotificationClick() {
            // The stored record is deleted under the current person ID and community ID from the
            // cache, matched by both notification ID and bean type.
            notificationDao
                    .deleteOneNotification(DJCacheUtil.readPersonID(mContext), DJCacheUtil.readCommunityID(),
                            notificationBean.notificationID, notificationBean.notificationType);
            // The in-memory list is updated after the database, so the next redraw no longer
            // includes this row.
            notificationBeanList.remove(notificationBean);

            // The outer adapter is notified explicitly because the list was changed outside it.
            NotificationRecentAdapter.this.notifyDataSetChanged();
            Intent msgIntent = new Intent();
            // The broadcast carries only the action "notification" and no extras.
            msgIntent.setAction("notification");
            mContext.sendBroadcast(msgIntent);
        }
    }

    /**
     * The setup helper methods accept this callback; NotificationClick is its implementation here.
     */
    public interface NotificationClickListener {
        void onNotificationClick();
    }
}
