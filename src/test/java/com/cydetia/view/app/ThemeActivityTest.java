/*
 * Robolectric tests that drive ThemeActivity against the ServerRule's server. Each test logs in,
 * seeds feeds with HttpClientFactory posts, and builds the activity from an Intent. It then polls
 * with Session.idleUntil until the list's row count or a view reaches the expected value. The
 * first test covers paging and reload of a tag's feeds and the compose button. The second opens
 * the screen from a PresetMenu with the photograph code and checks that a feed row shows its
 * pictures.
 */
package com.cydetia.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.ThemeActivity;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The Robolectric application context, passed to Session, the service and HttpClientFactory
     * calls, and used to build the intents.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheTagsFeedsPagedAndPostsWithThePreset() throws Exception {
        Session.login(ctx, "zhangsan");
        // A one-element array, because the anonymous callback must set a flag that the idleUntil
        // lambda reads, and captured locals must be effectively final.
        final boolean[] done = {false};
        // The topic config for community c1 is loaded to the end, signalled by onHandleFinal,
        // before any feed is posted or the activity is built.
        ServiceFactory.getTopicService(ctx).loadTopicConfig("c1", new DataCallbackHandler<Void, Void, MPresetMenuConfig>() {
            @Override
            public void onHandleFinal() {
                done[0] = true;
            }
        });
        assertTrue(Session.idleUntil(() -> done[0]));
        Map<String, Object> p = new HashMap<>();
        p.put("communityID", "c1");
        // The first post has no tagNames, so it is a feed outside the "公告" tag and must not appear
        // in the list.
        p.put("content", "其他");
        HttpClientFactory.post(ctx, "/api/feed_create", p);
        p.put("tagNames", "公告");
        // The same map is reused, so these 21 posts carry both the content and the tag.
        for (int i = 0; i < 21; i++) HttpClientFactory.post(ctx, "/api/feed_create", p);

        Intent intent = new Intent(ctx, ThemeActivity.class).putExtra("tagName", "公告");
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        MListView list = (MListView) activity.findViewById(R.id.timeline_lv);
        ListAdapter rows = list.getAdapter(); // a header and a footer around the feeds
        // 22 rows are the header, the footer and a first page of 20 of the 21 tagged feeds; the
        // untagged feed is left out.
        assertTrue(Session.idleUntil(() -> rows.getCount() == 22));
        rows.getView(rows.getCount() - 1, null, list).performClick(); // the footer loads more
        // The next page adds the remaining feed: 21 + 2 = 23.
        assertTrue(Session.idleUntil(() -> rows.getCount() == 23));
        activity.findViewById(R.id.button_reload).performClick(); // reloading starts again at page 1
        // Back to the first page only, 20 + 2 = 22, so a reload replaces the rows rather than
        // appending to them.
        assertTrue(Session.idleUntil(() -> rows.getCount() == 22));

        // The top bar button is found through the decor view, which searches the whole window.
        activity.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), compose.getComponent().getClassName());
        // The compose screen receives the tag as a TopicPreset extra.
        assertEquals("公告", ((TopicPreset) compose.getSerializableExtra("topicPreset")).gettName());
    }

    @Test
    public void thePhotographMenuShowsFeedsAsPictures() throws Exception {
        Session.login(ctx, "zhangsan");
        File png = File.createTempFile("pic", ".png");
        png.deleteOnExit();
        // A few bytes are written to a temporary .png so there is a file to upload; the test never
        // decodes it as an image.
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        String upload = HttpClientFactory.upload(ctx, "/api/file_upload", new HashMap<String, Object>(), "file", png);
        Map<String, Object> p = new HashMap<>();
        p.put("communityID", "c1");
        p.put("tagNames", "公告");
        // The upload response is parsed as JSON and its fileID becomes the feed's picIDs,
        // attaching the picture.
        p.put("picIDs", new Gson().fromJson(upload, Map.class).get("fileID"));
        HttpClientFactory.post(ctx, "/api/feed_create", p);
        PresetMenu menu = new PresetMenu();
        menu.setmID("m1");
        menu.setmName("公告");
        // This menu code is what makes the screen show feeds as pictures, as the assertions below
        // check.
        menu.setCode("sm.menu.mobile.photograph");

        Intent intent = new Intent(ctx, ThemeActivity.class).putExtra("presetMenu", menu);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        MListView list = (MListView) activity.findViewById(R.id.timeline_lv);
        // 3 rows: the header, the one feed and the footer.
        assertTrue(Session.idleUntil(() -> list.getAdapter().getCount() == 3));
        // Position 1 is the first row after the header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageRL).getVisibility());
        // The picture-count label reads "共1张" for the single attached picture.
        assertEquals("共1张", ((TextView) row.findViewById(R.id.pic_num)).getText().toString());
    }
}
