/*
 * Tests that tapping a picture in a NineImageView opens ImageActivity at that picture. The test
 * uploads three PNGs whose widths differ by one and lays them into a NineImageView on a bare
 * activity. It taps the second picture and builds ImageActivity from the intent the tap started.
 * It then checks the pager position and counter, waits until the server's bitmap for the second
 * picture is shown, and checks that tapping it closes the screen.
 */
package com.cydetia.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.common.ui.ImageActivity;
import com.cydetia.view.common.widget.NineImageView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsAFeedsPicturesFromTheOneTapped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        List<MAttachment> pics = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File png = new File(app.getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // Widths 30, 31 and 32 tell the pictures apart once downloaded; for i = 1 the
                // width is 31.
                Bitmap.createBitmap(30 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each upload response is parsed into the MAttachment the grid shows.
            pics.add(JSONUtil.parseJSON(HttpClientFactory.upload(app, app.getString(R.string.file_upload),
                    new HashMap<String, Object>(), "file", png), MAttachment.class));
        }
        // A plain activity hosts the grid, so the tap's startActivity is recorded by its shadow.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        NineImageView nine = new NineImageView(feed);
        // The token comes from DJCacheUtil so the pictures can be fetched from the server.
        nine.setImageList(0, null, feed, DJCacheUtil.readToken(), "c1", pics);
        nine.getChildAt(1).performClick();

        ImageActivity a = Robolectric.buildActivity(ImageActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.image_vp);
        // The pager opens at the tapped index 1, and the counter is one-based: "2/3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) a.findViewById(R.id.image_num)).getText().toString());
        ImageView shown = (ImageView) pager.getChildAt(1); // the pages are added in order: 0, 1, 2
        // Polls until the drawable is the downloaded 31-pixel-wide bitmap rather than anything
        // shown before it.
        assertTrue(Session.idleUntil(() -> width(shown.getDrawable()) == 31)); // the second picture, from the server

        shown.performClick();
        // A tap on the picture finishes the viewer.
        assertTrue(a.isFinishing());
    }

    private static int width(Drawable d) {
        // Anything that is not a BitmapDrawable gives -1, so the wait above keeps polling.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}
