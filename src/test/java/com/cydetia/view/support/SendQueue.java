package com.cydetia.view.support;

import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.UploadFeedBean;

import org.robolectric.Robolectric;

import java.util.Collections;

/** Fills the send queue the way a user does: a feed whose sending fails stays queued as failed. */
public final class SendQueue {
    private SendQueue() {
    }

    /** Sends a text feed of the logged-in person whose picture is missing, and waits until it is queued as failed. */
    public static UploadFeedBean failedFeed(Context ctx, String text) {
        UploadFeedBean bean = new UploadFeedBean();
        bean.userID = DJCacheUtil.readPersonID(ctx);
        bean.communityID = DJCacheUtil.readCommunityID();
        bean.feed = new MFeed();
        bean.feed.setContent(text);
        bean.feed.setInfoType("1");
        FileBean missing = new FileBean();
        missing.filePath = ctx.getCacheDir() + "/missing.jpg";
        missing.fileType = 1;
        bean.fileList = Collections.singletonList(missing);
        UploadDao dao = new UploadDao(ctx);
        int before = dao.findUploadCountByUid(bean.userID, bean.communityID);
        Robolectric.buildService(UploadService.class, new Intent().putExtra("messageType", 0)
                .putExtra("uploadFeedBean", bean)).create().startCommand(0, 1);
        if (!Session.idleUntil(() -> dao.findUploadCountByUid(bean.userID, bean.communityID) > before
                && dao.findAllUploadByUid(bean.userID, bean.communityID).stream().allMatch(b -> b.messageStatus == 2)))
            throw new AssertionError("the failed feed was not queued");
        return bean;
    }
}
