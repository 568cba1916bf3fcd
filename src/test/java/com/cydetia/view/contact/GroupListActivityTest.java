/*
 * Tests the group list screen, opened from the contacts tab: my groups, a pager of recommended
 * groups whose last page leads to the full recommendation list, and group search from the top bar.
 * A second test checks that reloading replaces the recommendations and my groups, not adds to
 * them. Each screen is built from the intent the screen before it started, so the tests walk the
 * same path as a user.
 */
package com.cydetia.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.ui.GroupListActivity;
import com.cydetia.view.contact.ui.GroupRecommendActivity;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {
    /**
     * JUnit requires a rule field to be public.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void myGroupsWithRecommendationsTheirMoreListAndSearch() {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tag "4" is the contacts tab, which holds the entry to the group list.
        main.getTabHost().setCurrentTabByTag("4");
        assertTrue(Session.idleUntil(() -> main.findViewById(R.id.group_rl) != null));
        main.findViewById(R.id.group_rl).performClick();
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView mine = (ListView) groups.findViewById(R.id.group_lv);
        ViewPager recommended = (ViewPager) groups.findViewById(R.id.recommend_group_vp);
        // My groups and the recommendations load separately, so both are awaited.
        assertTrue(Session.idleUntil(() -> mine.getCount() == 2 && recommended.getAdapter() != null));
        assertEquals("研发群", ((MGroup) mine.getItemAtPosition(0)).getgName());
        assertEquals(2, recommended.getAdapter().getCount()); // 市场群, then "more"
        // Page 1 is the last one, "more", which opens the full recommendation list.
        recommended.getChildAt(1).performClick();
        GroupRecommendActivity more = Robolectric.buildActivity(GroupRecommendActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        ListView all = (ListView) more.findViewById(R.id.group_lv);
        assertEquals("市场群", ((MGroup) all.getItemAtPosition(0)).getgName());

        groups.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick(); // search
        Intent open = shadowOf(groups).getNextStartedActivity();
        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class, open).setup().get();
        EditText term = (EditText) search.findViewById(R.id.search_et);
        term.setText("市场");
        // The search runs on the keyboard's search action, not on typing.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.group_lv);
        // Results arrive asynchronously; the first row is the matching group g2.
        assertTrue(Session.idleUntil(() -> found.getCount() == 2));
        assertEquals("g2", ((MGroup) found.getItemAtPosition(0)).getgID());
    }

    @Test
    public void reloadingReplacesTheRecommendations() {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ViewPager recommended = (ViewPager) groups.findViewById(R.id.recommend_group_vp);
        assertTrue(Session.idleUntil(() -> recommended.getAdapter() != null));
        groups.findViewById(R.id.button_reload).performClick();
        // The condition is never true, so this only gives the reload time to finish; its result is
        // ignored.
        Session.idleUntil(() -> false);
        // The counts equal those before the reload, so reloading replaced the entries instead of
        // adding to them.
        assertEquals(2, recommended.getAdapter().getCount());
        assertEquals(2, ((ListView) groups.findViewById(R.id.group_lv)).getCount());
    }
}
