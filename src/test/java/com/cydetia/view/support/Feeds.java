package com.cydetia.view.support;

import android.content.Context;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.model.UploadFeedBean;

/** Posts feeds through the app's own feed provider, to give a screen something to show. */
public final class Feeds {
    private Feeds() {
    }

    /** Posts a public text feed in the community as the logged-in person. */
    public static MFeed post(Context ctx, String communityID, String text) {
        UploadFeedBean bean = new UploadFeedBean();
        bean.communityID = communityID;
        bean.feed = new MFeed();
        bean.feed.setContent(text);
        bean.feed.setInfoType("1");
        return ProviderFactory.getFeedHttpProvider(ctx).createFeed(bean, null, null, null);
    }

    /** Comments on a feed as the logged-in person. */
    public static MComment comment(Context ctx, String communityID, String feedID, String text) {
        UploadCommentBean bean = new UploadCommentBean();
        bean.communityID = communityID;
        bean.comment = new MComment();
        bean.comment.setObjID(feedID);
        bean.comment.setMessage(text);
        return ProviderFactory.getFeedHttpProvider(ctx).createComment(bean);
    }
}
