/*
 * Drives one feed's praise and favourite actions from its timeline row and then from its detail
 * screen, and ends with the detail's read count and readers list. One user posts the feed, a
 * second praises it, and a third performs every action on it. Each change in the UI is checked
 * against the server's own copy of the feed, which show fetches again on every poll. header reads
 * the detail list's praise and read header views and skips the feed view that repeats those ids.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.FeedReadActionActivity;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.provider.ProviderFactory;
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

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeedActionsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own ServerRule, which
     * the logins, posts and providers below talk to.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void favouriteAndPraiseFromTheRowThenWhoPraisedAndWhoRead() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The order of logins matters: the feed is authored by the first user and praised by the
        // second, and the last login makes every later action the viewer's.
        Session.login(app, "lisi");
        MFeed feed = Feeds.post(app, "c1", "praise me");
        Session.login(app, "zhaoliu");
        // This praise from the second user is why the row's praise count starts at 1.
        HttpClientFactory.post(app, "/api/feed_praise_add", Collections.singletonMap("feedID", feed.getFeedID()));
        Session.login(app, "zhangsan");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.openFeedTab(main);
        // Four rows means one feed plus the pull header, the search header and the footer, so the
        // one feed sits at position 2.
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.timeline_lv) != null
                && ((ListView) main.findViewById(R.id.timeline_lv)).getAdapter().getCount() == 4));
        ListView lv = (ListView) main.findViewById(R.id.timeline_lv);
        View row = lv.getAdapter().getView(2, null, lv);
        TrackBackGroundButton praise = row.findViewById(R.id.praise_tgb);
        assertEquals("1", praise.getRightText().getText().toString());
        // The count on the button goes to 2 straight away, before the server answers, and the next
        // line waits for the server to agree.
        praise.performClick();
        assertEquals("2", praise.getRightText().getText().toString());
        assertTrue(Session.idleUntil(() -> show(app, feed).getPraise().getCount() == 2));
        // A second click withdraws the viewer's praise, so the server count drops back to the
        // second user's single praise.
        praise.performClick();
        assertTrue(Session.idleUntil(() -> show(app, feed).getPraise().getCount() == 1));
        TrackBackGroundButton favorite = row.findViewById(R.id.favorite_tgb);
        favorite.performClick(); // the button turns orange once the server has kept it
        // The wait needs both the orange colour and the server's collect status of 1, so the UI
        // and the server are shown to agree.
        assertTrue(Session.idleUntil(() -> favorite.getLeftText().getCurrentTextColor()
                == app.getResources().getColor(R.color.color_ff8833) && show(app, feed).getCollStatus() == 1));
        // Clicking the same favourite button again clears it, and the server status returns to 0.
        row.findViewById(R.id.favorite_tgb).performClick();
        assertTrue(Session.idleUntil(() -> show(app, feed).getCollStatus() == 0));

        row.performClick();
        // Tapping the row starts a DetailActivity, and that started intent is used to build the
        // detail screen.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Before the viewer praises, the header lists only the second user's display name.
        assertEquals("赵六", header(detail, R.id.praise_persons).getText().toString());
        detail.findViewById(R.id.bottom_praise_ll).performClick(); // praise from the detail's bar, with the names
        // After the praise from the bar, the viewer's name is put before the earlier praiser's.
        assertEquals("张三、赵六", header(detail, R.id.praise_persons).getText().toString());
        // The count is 2 again because the row's second click had brought it back down to 1.
        assertTrue(Session.idleUntil(() -> show(app, feed).getPraise().getCount() == 2));
        detail.findViewById(R.id.bottom_fav_ll).performClick();
        assertTrue(Session.idleUntil(() -> "已收藏".equals(((TextView) detail.findViewById(R.id.bottom_fav_text)).getText().toString())));

        // This second detail gets only the feed id in its intent, so it has to load the feed
        // itself, and its header reports one reader.
        DetailActivity again = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("feedID", feed.getFeedID())).setup().get();
        assertTrue(Session.idleUntil(() -> again.findViewById(R.id.mulistview) != null
                && "1人阅读".equals(header(again, R.id.read_persons).getText().toString())));
        ((View) header(again, R.id.read_persons).getParent()).performClick();
        // Clicking the read header's parent row starts the readers screen, which is built from the
        // intent it started.
        FeedReadActionActivity readers = Robolectric.buildActivity(FeedReadActionActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        ListView who = (ListView) readers.findViewById(R.id.person_lv);
        assertTrue(Session.idleUntil(() -> who.getAdapter().getCount() == 1 + 1)); // and the footer
        // The only reader listed is the viewer, who opened the detail screen earlier.
        assertEquals("张三", ((MActionPerson) who.getAdapter().getItem(0)).getPersonName());
    }

    /** A view of the detail's praise and read header (not the feed view's own copy). */
    static TextView header(DetailActivity detail, int id) {
        ListView lv = (ListView) detail.findViewById(R.id.mulistview);
        // Only the list's header positions are visited, and each header view is built fresh
        // through the adapter.
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // BaseFeedView is skipped because the feed view carries the same ids, and the test
            // wants the separate header row.
            if (!(v instanceof BaseFeedView) && v.findViewById(id) != null) return (TextView) v.findViewById(id);
        }
        // When no header has the id, null is returned and the caller's getText call throws.
        return null;
    }

    /**
     * The feed is fetched from the server in community c1, so the assertions check what the server
     * kept and not what the row shows.
     */
    private static MFeed show(Context app, MFeed feed) {
        return ProviderFactory.getFeedHttpProvider(app).findFeed("c1", feed.getFeedID());
    }
}
