/*
 * Checks how the feed timeline loads. Feeds cached in the database are shown while the server
 * cannot be reached, a pull-down refresh then loads the first server page, and a second page that
 * fails can be asked for again from the footer. Another test checks that a community with no feeds
 * shows the blank view. The server is cut off by pointing the cydetia.host system property at an
 * unused local port and restored by setting the saved value back. feeds drops the three rows that
 * are not feeds, and pullDown fakes a drag on the list.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.util.SpannableUtil;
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
public class FeedFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void timelineShowsCacheThenServerPagesRefreshesAndAsksAFailedPageAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        // Twenty-five posts give a first page of 20 and a second page of 5, which is what the
        // counts below expect.
        for (int i = 1; i <= 25; i++) Feeds.post(app, "c1", "feed " + i);
        MFeed cached = new MFeed();
        cached.setFeedID("old");
        cached.setContent("cached");
        // A one-element array lets the callback, an inner class, set a flag that the lambda below
        // reads.
        boolean[] stored = {false};
        // Stores one feed with content "cached" in the local database for community c1. The store
        // runs asynchronously and reports through onHandleFinal.
        ServiceFactory.getFeedService(app).insertAllMessageToDB("c1", Collections.singletonList(cached),
                new DataCallbackHandler<Void, Void, Void>() {
                    @Override
                    public void onHandleFinal() {
                        stored[0] = true;
                    }
                });
        // Waiting here makes sure the cached feed is in the database before the activity starts.
        assertTrue(Session.idleUntil(() -> stored[0]));
        // The real host is saved so it can be restored before each step that needs the server.
        String host = System.getProperty("cydetia.host");
        System.setProperty("cydetia.host", "http://127.0.0.1:1"); // no server: the cache stays

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getTabHost().setCurrentTabByTag("2");
        assertTrue(Session.idleUntil(() -> activity.findViewById(R.id.timeline_lv) != null));
        ListView lv = (ListView) activity.findViewById(R.id.timeline_lv);
        // With the server unreachable, the timeline holds only the cached feed, at position 2
        // after the two headers.
        assertTrue(Session.idleUntil(() -> feeds(lv) == 1));
        assertEquals("cached", ((MViewFeed) lv.getItemAtPosition(2)).getFeed().getContent());

        // The host is restored before the pull, so the refresh reaches the server.
        System.setProperty("cydetia.host", host);
        pullDown(lv);
        // 20 is a full first page, and it replaces the single cached feed.
        assertTrue(Session.idleUntil(() -> feeds(lv) == 20));
        // The newest post, "feed 25", comes first. Its content is passed through
        // SpannableUtil.getText before it is compared.
        assertEquals("feed 25", SpannableUtil.getText(((MViewFeed) lv.getItemAtPosition(2)).getFeed().getContent()));
        for (int i = 0; i < lv.getAdapter().getCount(); i++) lv.getAdapter().getView(i, null, lv);
        // The last adapter position is the load-more footer.
        View more = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        // The host is broken only for this click, so page 2 fails.
        System.setProperty("cydetia.host", "http://127.0.0.1:1");
        more.performClick(); // page 2 fails, and is asked for again below
        // The progress bar leaving the visible state shows that the failed request has finished.
        assertTrue(Session.idleUntil(() -> more.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE));
        System.setProperty("cydetia.host", host);
        more.performClick();
        // 25 = 20 from page 1 plus the 5 left on page 2, now loaded on the second try.
        assertTrue(Session.idleUntil(() -> feeds(lv) == 25));
        assertEquals(View.GONE, ((ViewGroup) more).getChildAt(0).getVisibility()); // no more to load
    }

    @Test
    public void anEmptyCommunityShowsTheBlankView() {
        // This test posts no feeds, so the timeline this user opens is empty.
        Session.login(RuntimeEnvironment.getApplication(), "lisi");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.openFeedTab(activity);
        assertTrue(Session.idleUntil(() -> activity.findViewById(R.id.plazaBlankView) != null
                && activity.findViewById(R.id.plazaBlankView).getVisibility() == View.VISIBLE));
    }

    private static int feeds(ListView lv) {
        return lv.getAdapter().getCount() - 3; // the pull header, the search header and the footer
    }

    static void pullDown(ListView lv) {
        // The list gets an exact 480 by 800 size and layout first, because touch tracking depends
        // on its measured size.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp. The drag runs from y 10 to y 700, far past the
        // top, and is meant to trigger a refresh.
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 700, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
    }
}
