/*
 * Robolectric tests of the notification screen cover three cases. In the first, one account makes
 * a group join request, a follow and a feed mention on the test server, and a second account reads
 * them across five tabs, agrees to and refuses the request, opens rows, clears the list and pulls
 * to refresh. The second feeds an unknown notification type to both adapters and checks view
 * reuse. The third opens on the system tab through CATEGORY 2 and loads a second page. Lists load
 * asynchronously, so counts are awaited with Session.idleUntil.
 */
package com.cydetia.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.adapter.NotificationAtAdapter;
import com.cydetia.view.main.adapter.NotificationRecentAdapter;
import com.cydetia.view.main.ui.NotificationActivity;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.NotificationBean;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Posts as the account owning token; kv holds name and value pairs in turn, so an odd count
     * throws ArrayIndexOutOfBoundsException on the last name.
     */
    private void post(String token, String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        HttpClientFactory.post(app, path, p);
    }

    private static ListAdapter rows(MListView lv) {
        return lv.getAdapter();
    }

    /** The row of the list (headers and footer left out) whose view shows the section. */
    private static View row(MListView lv, int section) {
        // Builds each position's view fresh, with no convertView, and returns the first whose
        // section view is present and visible, since a row can carry a section view that is
        // hidden; null if none.
        for (int i = 0; i < rows(lv).getCount(); i++) {
            View v = rows(lv).getView(i, null, lv);
            if (v != null && v.findViewById(section) != null && v.findViewById(section).getVisibility() == View.VISIBLE)
                return v;
        }
        return null;
    }

    private static int count(MListView lv) {
        // Counts data rows only: for example, 5 adapter positions with 1 header and 1 footer give
        // 3.
        return rows(lv).getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void pull(View lv) {
        // A synthetic drag from y 10 down to 600 in ten 60-pixel moves, then a release at 600, all
        // with one timestamp.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 600; y += 60)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    @Test
    public void theFiveTabsLoadRowsOpenAndRequestsAreAnsweredOnce() throws Exception {
        Session.login(app, "zhangsan");
        String zhangsan = DJCacheUtil.readToken();
        // Made as the first account, so the second one receives these as notifications.
        post(zhangsan, "/api/group_join", "communityID", "c1", "groupID", "g2");
        post(zhangsan, "/api/friendship_create", "personID", "p2", "communityID", "c1");
        Feeds.post(app, "c1", "你好 @李四");
        Session.login(app, "lisi");

        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        MListView lv = (MListView) a.findViewById(R.id.notification_lv);
        LinearLayout tabs = (LinearLayout) a.findViewById(R.id.notification_top);
        // The recent tab lists all three.
        assertTrue(Session.idleUntil(() -> count(lv) == 3));
        // Opening the screen stores a refresh time under this key.
        assertNotNull("opening keeps the refresh time", DJCacheUtil.read("p2c1notification_refresh_time"));
        // expected[tab] is the row count for the tab at that index; the loop runs from 4 down to
        // 1, and index 0, the recent tab, was checked above.
        int[] expected = {0, 1, 0, 1, 1};
        for (int tab = 4; tab >= 1; tab--) {
            tabs.getChildAt(tab).performClick();
            int n = expected[tab];
            assertTrue("tab " + tab, Session.idleUntil(() -> count(lv) == n));
        }
        // the requests tab: agree; the same request in the recent list then says it was handled
        tabs.getChildAt(3).performClick();
        Session.idleUntil(() -> count(lv) == 1);
        // Agreeing updates the row in place, so deal_msg is read without waiting; the group
        // members are then polled until p1 appears.
        row(lv, R.id.request_rl).findViewById(R.id.button_agree).performClick();
        assertEquals("已同意", ((TextView) row(lv, R.id.request_rl).findViewById(R.id.deal_msg)).getText().toString());
        assertTrue(Session.idleUntil(() -> HttpClientFactory.get(app, "/api/group_members_show",
                java.util.Collections.singletonMap("groupID", "g2")).contains("p1")));
        tabs.getChildAt(0).performClick();
        assertTrue(Session.idleUntil(() -> count(lv) == 3));
        // The recent tab still shows the same request with its buttons; refusing it now gets the
        // answer that it was already handled.
        row(lv, R.id.request_rl).findViewById(R.id.button_refuse).performClick();
        assertTrue(Session.idleUntil(() -> "该请求已被处理".equals(ShadowToast.getTextOfLatestToast())));

        // a new follower opens the follower's space
        row(lv, R.id.follow_rl).performClick();
        // The follow row opens PersonActivity for the follower, p1; the comment row opens the
        // feed's DetailActivity.
        Intent person = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("p1", person.getStringExtra("personID"));
        row(lv, R.id.comment_rl).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Clearing asks first; the list empties only after the dialog's positive button.
        a.findViewById(R.id.button_clear).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Session.idleUntil(() -> count(lv) == 0));

        // pull to refresh brings what came since
        post(zhangsan, "/api/friendship_destroy", "personID", "p2", "communityID", "c1");
        // Unfollowing and following again makes one new follow notice after the stored refresh
        // time, so the pull brings back exactly one row.
        post(zhangsan, "/api/friendship_create", "personID", "p2", "communityID", "c1");
        pull(lv);
        assertTrue(Session.idleUntil(() -> count(lv) == 1));
    }

    @Test
    public void aNoticeOfAnUnknownKindGetsAnEmptyRowThatIsNotReusedForAFollow() {
        Session.login(app, "lisi");
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        MListView lv = (MListView) a.findViewById(R.id.notification_lv);
        NotificationBean unknown = new NotificationBean();
        // A type 99 notice must still yield a view, and when that view is passed back as
        // convertView for the follow notice, the follow section must be visible.
        unknown.notificationJson = "{\"notificationType\":99}";
        NotificationBean follow = new NotificationBean();
        follow.notificationJson = "{\"notificationType\":6,\"personID\":\"p1\"}";
        NotificationRecentAdapter adapter = new NotificationRecentAdapter(a, Arrays.asList(unknown, follow));
        View empty = adapter.getView(0, null, lv);
        assertNotNull(empty);
        assertEquals(View.VISIBLE, adapter.getView(1, empty, lv).findViewById(R.id.follow_rl).getVisibility());

        // The same check for NotificationAtAdapter, which takes MNotification models instead of
        // stored JSON.
        MNotification unknownNotice = new MNotification();
        unknownNotice.setNotificationType(99);
        MNotification followNotice = new MNotification();
        followNotice.setNotificationType(6);
        followNotice.setPersonID("p1");
        NotificationAtAdapter at = new NotificationAtAdapter(a, Arrays.asList(unknownNotice, followNotice));
        View emptyAt = at.getView(0, null, lv);
        assertNotNull(emptyAt);
        assertEquals(View.VISIBLE, at.getView(1, emptyAt, lv).findViewById(R.id.follow_rl).getVisibility());
    }

    @Test
    public void aSystemLaunchOpensTheSystemTabThatLoadsMorePages() throws Exception {
        Session.login(app, "zhangsan");
        String zhangsan = DJCacheUtil.readToken();
        // 21 follow and unfollow rounds leave more system notices than one page of 20 shows.
        for (int i = 0; i < 21; i++) {
            post(zhangsan, "/api/friendship_create", "personID", "p2", "communityID", "c1");
            post(zhangsan, "/api/friendship_destroy", "personID", "p2", "communityID", "c1");
        }
        Session.login(app, "lisi");
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app, NotificationActivity.class).putExtra("CATEGORY", 2)).setup().get();
        MListView lv = (MListView) a.findViewById(R.id.notification_lv);
        // CATEGORY 2 selects the tab at index 4.
        assertTrue(((LinearLayout) a.findViewById(R.id.notification_top)).getChildAt(4).isSelected());
        assertTrue(Session.idleUntil(() -> count(lv) == 20));
        // The last adapter position lies past the data rows; clicking it loads the next page,
        // bringing the count to 21.
        rows(lv).getView(rows(lv).getCount() - 1, null, lv).performClick();
        assertTrue(Session.idleUntil(() -> count(lv) == 21));
    }
}
