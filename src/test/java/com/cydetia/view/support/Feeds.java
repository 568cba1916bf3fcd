package com.cydetia.view.support;

import android.content.Context;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

/** Posts feeds through the app's own feed provider, to give a screen something to show. */
public final class Feeds {
    private Feeds() {
    }

    /** Posts a public text feed in the community as the logged-in person. */
    public static MFeed post(Context ctx, String communityID, String text) {
        return post(ctx, communityID, text, null);
    }

    /** Posts a public feed with a picture (a small PNG uploaded first) as the logged-in person. */
    public static MFeed postPicture(Context ctx, String communityID, String text) throws IOException {
        File png = File.createTempFile("pic", ".png");
        Files.copy(new File("src/main/res/drawable/pic_default.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MAttachment pic = ProviderFactory.getFeedHttpProvider(ctx).uploadFile(communityID, png, Constants.UPLOAD_FILE_TYPE_IMAGE);
        return post(ctx, communityID, text, Collections.singletonList(pic));
    }

    /** Uploads a file (Constants.UPLOAD_FILE_TYPE_*) with the given bytes, as the app's send queue does. */
    public static MAttachment upload(Context ctx, String communityID, String name, byte[] data, int type) throws IOException {
        File file = new File(ctx.getCacheDir(), name);
        Files.write(file.toPath(), data);
        return ProviderFactory.getFeedHttpProvider(ctx).uploadFile(communityID, file, type);
    }

    private static MFeed post(Context ctx, String communityID, String text, List<MAttachment> pics) {
        UploadFeedBean bean = new UploadFeedBean();
        bean.communityID = communityID;
        bean.feed = new MFeed();
        bean.feed.setContent(text);
        bean.feed.setInfoType("1");
        return ProviderFactory.getFeedHttpProvider(ctx).createFeed(bean, pics, null, null);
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
