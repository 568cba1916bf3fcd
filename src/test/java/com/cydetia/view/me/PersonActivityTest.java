/*
 * Drives the person screen and its detail lists under Robolectric, against the local server that
 * ServerRule starts for each test. Session logs in as different users, so one user can act on
 * another's profile. The first test follows and unfollows a person, checks the follower list over
 * HTTP, and opens the private-message screen. It then opens each header's detail list and taps the
 * profile's contact links. The second test checks that a group row rebuilt from another row's view
 * keeps its joined state.
 */
package com.cydetia.view.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.me.ui.PersonDetailActivity;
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

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Counts only data rows, because a ListView's adapter includes headers and footers in
     * getCount. For example, 1 header, 3 items and 1 footer give 5 - 1 - 1 = 3.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Returns the raw text of p2's follower list, fetched as the logged-in user, so a test can
     * search it for an ID.
     */
    private String followers() {
        return HttpClientFactory.get(app, "/api/friendship_followers", Collections.singletonMap("personID", "p2"));
    }

    /** Opens the detail list the header item leads to, and waits for its rows. */
    private ListView detail(PersonActivity a, int item, int category, int rows) {
        // The click only queues the Intent in the activity's shadow, and the detail screen opens
        // only when buildActivity is given that Intent.
        a.findViewById(item).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The default of -1 makes a missing mCategory extra fail, rather than match category 0.
        assertEquals(category, i.getIntExtra("mCategory", -1));
        ListView lv = (ListView) Robolectric.buildActivity(PersonDetailActivity.class, i).setup().get()
                .findViewById(R.id.person_lv);
        // The list loads asynchronously, so the helper waits until exactly rows data rows appear.
        assertTrue(Session.idleUntil(() -> rows(lv) == rows));
        return lv;
    }

    @Test
    public void aPersonIsFollowedWrittenToAndShownInFull() throws Exception {
        // Logs in as the other user and posts one feed in c1 so that p2's profile lists one
        // message, then logs in as the viewer, whose ID the follower checks expect to be p1.
        Session.login(app, "lisi");
        Feeds.post(app, "c1", "李四的消息");
        Session.login(app, "zhangsan");
        PersonActivity a = Robolectric.buildActivity(PersonActivity.class,
                new Intent(app, PersonActivity.class).putExtra("personID", "p2").putExtra("pName", "李四")).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.person_lv);
        TextView follow = (TextView) a.findViewById(R.id.attent_state_tv);
        // Waits until both the single feed and the not-followed label have appeared.
        assertTrue(Session.idleUntil(() -> rows(lv) == 1 && "关注".equals(follow.getText().toString())));
        assertEquals("李四", ((TextView) a.findViewById(R.id.person_username)).getText().toString());

        a.findViewById(R.id.attent_state_ll).performClick();
        assertTrue(Session.idleUntil(() -> "已关注".equals(follow.getText().toString())));
        assertTrue(followers().contains("p1"));
        // Tapping a followed person asks for confirmation, so unfollowing takes effect only after
        // the positive button is pressed.
        a.findViewById(R.id.attent_state_ll).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Session.idleUntil(() -> "关注".equals(follow.getText().toString())));
        assertFalse(followers().contains("p1"));

        a.findViewById(R.id.private_message_ll).performClick();
        assertEquals(NewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Each call passes a category and its expected row count: friends (0) and follows (1) are
        // empty, while groups (4) and info (5) hold one row each.
        detail(a, R.id.person_nav_friends_ll, 0, 0);
        detail(a, R.id.person_nav_follows_ll, 1, 0);
        detail(a, R.id.person_nav_group_ll, 4, 1);
        ListView info = detail(a, R.id.space_rl, 5, 1);
        // Builds the first data row directly from the adapter, past any header, so that its
        // children can be searched without laying out the list.
        View profile = info.getAdapter().getView(info.getHeaderViewsCount(), null, info);
        // Each pair holds the text to tap and the expected action; null marks the website, which
        // is checked through its web_url extra instead.
        String[][] links = {{"13800000002", Intent.ACTION_CALL}, {"发短信", Intent.ACTION_SENDTO},
                {"lisi@example.com", Intent.ACTION_CHOOSER}, {"www.example.com", null}};
        for (String[] link : links) {
            ArrayList<View> found = new ArrayList<>();
            profile.findViewsWithText(found, link[0], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The link text is used as the assertion message, so a failure names the link.
            if (link[1] != null) assertEquals(link[0], link[1], opened.getAction());
            else assertEquals("http://www.example.com", opened.getStringExtra("web_url"));
        }
    }

    @Test
    public void aReusedRowOfAGroupIAmInSendsNoJoin() {
        Session.login(app, "lisi");
        HttpClientFactory.post(app, "/api/group_join", Collections.singletonMap("groupID", "g1"));
        Session.login(app, "zhangsan");
        ListView lv = (ListView) Robolectric.buildActivity(PersonDetailActivity.class, new Intent(app, PersonDetailActivity.class)
                .putExtra("mCategory", 4).putExtra("personID", "p2")).setup().get().findViewById(R.id.person_lv);
        assertTrue(Session.idleUntil(() -> rows(lv) == 2)); // 研发群, which I am in, and 市场群, to apply to
        // The order of the two rows is not fixed, so mine is the position of the g1 row. With one
        // header, if g1 is at position 1, then mine = 1 and the apply row is at position 2.
        int first = lv.getHeaderViewsCount(), mine = "g1".equals(((MGroup) lv.getAdapter().getItem(first)).getgID()) ? first : first + 1;
        // Builds the apply row first and passes it as convertView, so that g1's row reuses a view
        // that showed an apply button.
        View apply = lv.getAdapter().getView(mine == first ? first + 1 : first, null, lv);
        TrackBackGroundButton button = (TrackBackGroundButton) lv.getAdapter().getView(mine, apply, lv).findViewById(R.id.group_state);
        assertEquals("已加入", button.getLeftText().getText().toString());
        // performClick returns false when no listener is attached, so the joined button must not
        // keep the apply row's listener.
        assertFalse(button.performClick());
    }
}
