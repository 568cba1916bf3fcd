/*
 * Covers topics in feeds: a topic in a timeline feed is a clickable span that opens TopicActivity
 * with only the feeds carrying that topic, and its top button opens the composer with the topic.
 * The composer's topic picker lists hot topics, puts the last one picked first on the next visit,
 * filters by what is typed and adds the server's matches on request. shown keeps the adapter's
 * string items, so footer rows are not counted.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.TopicActivity;
import com.cydetia.view.feed.ui.TopicOptionActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.support.Feeds;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aTopicLinkListsItsFeedsAndPostsToIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        Feeds.post(app, "c1", "#读书# one");
        Feeds.post(app, "c1", "no topic");
        Feeds.post(app, "c1", "two #读书#");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.openFeedTab(main);
        // 3 feeds plus the 3 other rows the timeline adapter holds.
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.timeline_lv) != null
                && ((ListView) main.findViewById(R.id.timeline_lv)).getAdapter().getCount() == 3 + 3));
        ListView timeline = (ListView) main.findViewById(R.id.timeline_lv);
        // Row 2 is the first feed row, which has to contain the topic for a span to exist; calling
        // the span's onClick plays the tap.
        TextView text = (TextView) timeline.getAdapter().getView(2, null, timeline).findViewById(R.id.timeline_content);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);

        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView feeds = (ListView) topic.findViewById(R.id.topic_lv);
        // 2 topic feeds plus 2 other rows; the feed without the topic is left out.
        assertTrue(Session.idleUntil(() -> feeds.getAdapter().getCount() == 2 + 2));
        topic.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        Intent write = shadowOf(topic).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), write.getComponent().getClassName());
        // The topic goes in the "topic" extra, the same one NewActivityTest's mode 4 fills the
        // text from.
        assertEquals("#读书#", write.getStringExtra("topic"));
    }

    @Test
    public void pickingATopicOffersRecentHotAndSearchedOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        Feeds.post(app, "c1", "#读书# one");
        Feeds.post(app, "c1", "#跑步# two");
        NewActivity write = Robolectric.buildActivity(NewActivity.class, new Intent(app, NewActivity.class)).setup().get();
        write.findViewById(R.id.button_topic).performClick();
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        // Kept as a controller so the first picker can be taken through pause, stop and destroy
        // before the second one opens.
        ActivityController<TopicOptionActivity> first = Robolectric.buildActivity(TopicOptionActivity.class, pick).setup();
        ListView hot = (ListView) first.get().findViewById(R.id.topic_lv);
        assertTrue(Session.idleUntil(() -> shown(hot).size() == 2)); // the hot ones
        // Whatever topic sits at row 1 is picked; the composer's text below shows hot items are
        // names without the # marks.
        String picked = (String) hot.getAdapter().getItem(1);
        hot.performItemClick(null, 1, 1);
        shadowOf(write).receiveResult(pick, shadowOf(first.get()).getResultCode(), shadowOf(first.get()).getResultIntent());
        // The composer wraps the picked name in # marks.
        assertEquals("#" + picked + "#", ((EditText) write.findViewById(R.id.weibo_et)).getText().toString());
        first.pause().stop().destroy();

        TopicOptionActivity again = Robolectric.buildActivity(TopicOptionActivity.class, pick).setup().get();
        ListView topics = (ListView) again.findViewById(R.id.topic_lv);
        assertTrue(Session.idleUntil(() -> shown(topics).size() == 2)); // once the hot ones came
        // The picked topic comes first as the most recent, and the total of two shows it is not
        // listed a second time.
        assertEquals(picked, topics.getAdapter().getItem(0)); // the recent one first
        ((EditText) again.findViewById(R.id.selected_et)).setText("读");
        // Typing lists the typed text itself, then the known topics containing it; the other topic
        // drops out.
        assertEquals(Arrays.asList("读", "读书"), shown(topics)); // what is typed, then the matches
        again.findViewById(R.id.search_more).performClick();
        // The server's search adds two more, taking the list from 2 to 4.
        assertTrue(Session.idleUntil(() -> shown(topics).size() == 4)); // and the server's
    }

    /** The topics listed (without the footers). */
    private static List<Object> shown(ListView topics) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < topics.getAdapter().getCount(); i++)
            if (topics.getAdapter().getItem(i) instanceof String) out.add(topics.getAdapter().getItem(i));
        return out;
    }
}
