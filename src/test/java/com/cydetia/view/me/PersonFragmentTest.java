/*
 * Exercises the me tab of the main screen. It seeds one favorite through HTTP and one failed send
 * through SendQueue, then checks that the tab's profile and counters show them. Each entry is then
 * followed to the activity it starts. Finally the avatar is changed through the gallery pick and
 * crop flow, with Robolectric answering both results. Started intents are read from MainActivity's
 * shadow queue, which is drained at some points so that each check sees the Intent of its own
 * click.
 */
package com.cydetia.view.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.me.ui.PersonFavActivity;
import com.cydetia.view.setting.ui.SendingActivity;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.support.Feeds;
import com.cydetia.view.support.SendQueue;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the class of the next started activity, which is this click's only if nothing else
     * is left in the queue.
     */
    private static String opens(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meTabShowsTheProfileChangesTheAvatarAndOpensItsPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        Map<String, String> fav = new HashMap<>();
        // Posts a feed and marks it as a favorite, so that the favorites list ends up with exactly
        // one row.
        fav.put("feedID", Feeds.post(app, "c1", "收藏的消息").getFeedID());
        fav.put("communityID", "c1");
        HttpClientFactory.post(app, "/api/favorite_create", fav);
        // The one failed send stays in the local queue, and number_send shows it as 1.
        SendQueue.failedFeed(app, "没发出去");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tag "3" selects the me tab. Its views exist only once the tab's content is created,
        // hence the null check while waiting.
        main.getTabHost().setCurrentTabByTag("3");
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.person_score) != null
                && main.findViewById(R.id.person_score).getVisibility() == View.VISIBLE));
        assertEquals("张三", ((TextView) main.findViewById(R.id.person_username)).getText().toString());
        assertEquals("暂无简介", ((TextView) main.findViewById(R.id.person_description)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.number_send)).getText().toString());
        while (shadowOf(main).getNextStartedActivity() != null) ;

        main.findViewById(R.id.favorit_ll).performClick();
        // The favorites screen is built from the Intent that the click started, with its extras.
        PersonFavActivity favs = Robolectric.buildActivity(PersonFavActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView favList = (ListView) favs.findViewById(R.id.timeline_lv);
        assertTrue(Session.idleUntil(() -> favList.getAdapter().getCount() - favList.getHeaderViewsCount()
                - favList.getFooterViewsCount() == 1));
        assertEquals(SendingActivity.class.getName(), opens(main, R.id.send_ll));
        assertEquals(PersonActivity.class.getName(), opens(main, R.id.space_rl));
        assertEquals(SettingActivity.class.getName(), opens(main, R.id.topbar_right));
        assertEquals(WebActivity.class.getName(), opens(main, R.id.serviceForm_ll));
        main.findViewById(R.id.person_edit_ll).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), edit.getComponent().getClassName());
        // The edit page's URL must carry the session's access token as a query parameter.
        assertTrue(edit.getStringExtra("web_url").contains("access_token="));

        // avatar from the gallery: pick, crop (the test plays the crop app), upload
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.person_userhead).performClick();
        // Item 1 of the avatar dialog is the gallery choice, as the ACTION_PICK check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a content Uri, as a gallery would.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The crop Intent's output extra names the file for the cropped image, and the test writes
        // a 144x144 JPEG there itself.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty result Intent is enough, since the image is read from the output file.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The toast uses a custom view, so its text is read from its R.id.message child.
        assertTrue(Session.idleUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && "上传成功".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString())));
    }
}
