/*
 * Tests the contacts tab of MainActivity (tab tag "4") for logged-in users: the header count,
 * section letters, the A-to-Z index, opening a person and search. It also tests when the stored
 * contact list is used and when the server is asked. openContacts builds a new MainActivity each
 * time and waits for rows, rows removes the three non-contact list entries, and wangwuInC1 changes
 * who is in community c1 by logging in as another account and back. layout gives the window a
 * fixed 480x300 size so touch coordinates land on real views.
 */
package com.cydetia.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.contact.ui.SearchActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    /**
     * JUnit requires a rule field to be public.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void contactsTabListsAToZJumpsSearchesAndOpensAPerson() {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        ListView list = openContacts();
        MainActivity main = (MainActivity) list.getContext();
        // The header shows the contact count, three here.
        assertEquals("全部联系人(3)", ((TextView) main.findViewById(R.id.contactTV)).getText().toString());
        // rows 2.. are lisi, zhangsan, zhaoliu; a section letter heads each new initial
        assertEquals("L", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.alpha)).getText());
        assertEquals("Z", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.alpha)).getText());
        // Robolectric does not lay views out by itself; without this the index view has height 0
        // and the touch below would land outside it.
        layout(main.getWindow().getDecorView());
        View atoz = main.findViewById(R.id.contact_atoz); // labels *, L, Z: touch the last one
        // A touch 2 px above the bottom falls in the band of the last label, Z, so the list should
        // jump to its first Z row, position 3.
        atoz.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, atoz.getHeight() - 2, 0));
        // Laying out again lets the list apply the jump before its first visible position is read.
        layout(main.getWindow().getDecorView());
        assertEquals(3, list.getFirstVisiblePosition());

        // Position 2 is the first contact row, whose person ID is p2.
        list.performItemClick(null, 2, 0);
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("p2", person.getStringExtra("personID"));

        main.findViewById(R.id.searchRL).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("zhao");
        ListView found = (ListView) search.findViewById(R.id.search_lv);
        assertTrue(Session.idleUntil(() -> found.getAdapter().getCount() == 1));
        found.performItemClick(null, 0, 0);
        assertEquals("p4", shadowOf(search).getNextStartedActivity().getStringExtra("personID"));
    }

    @Test
    public void storedContactsComeFirstTheServersWhenOlderThanEightHoursOrPulled() {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "zhangsan");
        // The first open fetches three contacts and stores them.
        assertEquals(3, rows(openContacts()));
        // The server now has four contacts for c1, but the stored list is newer than the limit.
        wangwuInC1(true);
        ListView list = openContacts();
        // The condition is never true, so this only lets pending work run for as long as idleUntil
        // waits; its result is ignored.
        Session.idleUntil(() -> false);
        assertEquals(3, rows(list)); // stored a moment ago: the server is not asked
        // Dragging down from y 5 to 400 is a pull to refresh, which asks the server whatever the
        // age of the stored list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 400, 0));
        assertTrue(Session.idleUntil(() -> rows(list) == 4));

        wangwuInC1(false);
        // Dates the stored list 9 hours back (9 * 3,600,000 ms, computed as a long) to pass the
        // eight-hour limit.
        DJCacheUtil.keep("p1c1ContactUpdateTime", DateUtil.getDateYMDHMS(new Date(System.currentTimeMillis() - 9 * 3600_000L)));
        assertEquals(4, rows(openContacts())); // the stored list shows while the server's is fetched and stored
        Session.idleUntil(() -> false);
        // After the older list was replaced, a new screen shows the server's three rows.
        assertEquals(3, rows(openContacts()));
    }

    /** Opens the contacts tab and waits for its first rows. */
    private static ListView openContacts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tag "4" is the contacts tab.
        main.getTabHost().setCurrentTabByTag("4");
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.contact_lv) != null));
        ListView list = (ListView) main.findViewById(R.id.contact_lv);
        // This first wait may run out on a cold start, so its result is ignored and the next wait
        // must succeed.
        Session.idleUntil(() -> rows(list) > 0); // the first start of the main screen is slow
        assertTrue(Session.idleUntil(() -> rows(list) > 0));
        return list;
    }

    /** Contact rows: the list less its pull header, its contacts header and its footer. */
    private static int rows(ListView list) {
        // For example a list count of 6 means three contacts.
        return list.getCount() - 3;
    }

    /** wangwu joins or quits c1 through the app's community service; zhangsan is logged in again after. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void wangwuInC1(boolean join) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Logging in as the other account lets the service act for it, since joining and quitting
        // act for the logged-in user.
        Session.login(ctx, "wangwu");
        // Arrays let the anonymous handler set a flag the method can read.
        boolean[] done = {false};
        DataCallbackHandler handler = new DataCallbackHandler() {
            @Override
            public void onHandleFinal() {
                done[0] = true;
            }
        };
        if (join) ServiceFactory.getCommunityService(ctx).joinCommunity("p3", "c1", handler);
        else ServiceFactory.getCommunityService(ctx).quitCommunity("c1", handler);
        // Waits for the service to call onHandleFinal before logging back in, so the change is on
        // the server before the next step.
        assertTrue(Session.idleUntil(() -> done[0]));
        Session.login(ctx, "zhangsan");
    }

    private static void layout(View root) {
        // EXACTLY specs force the whole window to 480 by 300.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 300);
    }
}
