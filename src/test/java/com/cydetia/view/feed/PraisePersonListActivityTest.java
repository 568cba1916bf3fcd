/*
 * Pages the list of people who praised a feed: 21 extra accounts each praise one feed, the detail
 * screen opens the praise list, whose first page of 20 comes with the feed, and the footer row
 * loads the rest. Between two footer clicks the host property is pointed away, so page 2 fails;
 * the test checks that the list keeps its rows and that the next click loads the missing one.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.PraisePersonListActivity;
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

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PraisePersonListActivityTest {
    /** The stand-in's data with 21 more persons in c1 (u1..u21, password 123456). */
    @SuppressWarnings("unchecked")
    private final String crowd = ServerRule.dataWith(data -> {
        for (int i = 1; i <= 21; i++) {
            ((List<Object>) data.get("accounts")).add(Map.of("username", "u" + i, "password", "123456", "personID", "u" + i));
            ((List<Object>) data.get("persons")).add(Map.of("pID", "u" + i, "pName", "同事" + i, "communities", List.of("c1")));
        }
    });

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void whoPraisedIsPagedAndAFailedPageIsAskedAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        MFeed feed = Feeds.post(app, "c1", "praise me");
        // Each extra account logs in and praises once: 21 praises, one more than a page of 20.
        for (int i = 1; i <= 21; i++) {
            Session.login(app, "u" + i);
            HttpClientFactory.post(app, "/api/feed_praise_add", Collections.singletonMap("feedID", feed.getFeedID()));
        }
        // Back to the author before the feed is opened.
        Session.login(app, "zhangsan");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("feedID", feed.getFeedID())).setup().get();
        assertTrue(Session.idleUntil(() -> detail.findViewById(R.id.mulistview) != null));
        ((View) FeedActionsTest.header(detail, R.id.praise_persons).getParent()).performClick();
        PraisePersonListActivity list = Robolectric.buildActivity(PraisePersonListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.person_lv);
        // 20 persons plus the footer row.
        assertEquals(20 + 1, lv.getAdapter().getCount()); // the first page came with the feed
        View more = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);

        // Kept so it can be put back before the retry.
        String host = System.getProperty("cydetia.host");
        System.setProperty("cydetia.host", "http://127.0.0.1:1");
        more.performClick(); // page 2 fails, and the persons listed stay
        // The footer's progress bar hides once the failed request ends; the hint view staying
        // hidden and the list staying visible show the failure did not swap the list for an empty
        // state.
        assertTrue(Session.idleUntil(() -> more.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE));
        assertTrue(list.findViewById(R.id.hint_view).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(20 + 1, lv.getAdapter().getCount());
        System.setProperty("cydetia.host", host);
        more.performClick(); // page 2 again
        // 21 persons plus the footer: page 2 held the one left over.
        assertTrue(Session.idleUntil(() -> lv.getAdapter().getCount() == 21 + 1));
    }
}
