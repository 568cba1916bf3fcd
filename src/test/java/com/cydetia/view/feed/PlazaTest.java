/*
 * Checks the feed tab's plaza: after two posts give it hot content, the plaza list must hold
 * blocks typed by widget type, let the user join a group and follow a person from those blocks,
 * and show again when a second main screen opens. row finds a block's position by its PlazaWidget
 * type, and the test builds row views with getView to reach the buttons inside them.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.feed.provider.PlazaWidget;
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

@RunWith(RobolectricTestRunner.class)
public class PlazaTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void plazaShowsHotBlocksJoinsAGroupFollowsAPersonAndIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "lisi");
        // One text and one picture post give the hot-feed and hot-picture blocks something to
        // show.
        Feeds.post(app, "c1", "hot words");
        Feeds.postPicture(app, "c1", "hot picture");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.openFeedTab(activity);
        // The plaza switch appears only once the feed tab has loaded, so it is polled before being
        // clicked.
        assertTrue(Session.idleUntil(() -> activity.findViewById(R.id.plazaOn) != null
                && activity.findViewById(R.id.plazaOn).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.hotfeed).performClick();
        ListView plaza = (ListView) activity.findViewById(R.id.community_plaza_lv);
        // The group block, type 6, is awaited as the sign that the widgets have arrived.
        assertTrue(Session.idleUntil(() -> row(plaza, "6") != null));
        assertTrue(row(plaza, "4") != null && row(plaza, "3") != null); // hot feeds, hot pictures
        for (int i = 0; i < plaza.getAdapter().getCount(); i++) plaza.getAdapter().getView(i, null, plaza);

        // getView builds a separate view for the block; the click and the state change are checked
        // on this same view, so nothing depends on which rows the ListView has laid out.
        ViewGroup groups = (ViewGroup) plaza.getAdapter().getView(row(plaza, "6"), null, plaza);
        View g1 = ((ViewGroup) groups.findViewById(R.id.hot_group_lv)).getChildAt(0);
        assertEquals("研发群", ((TextView) g1.findViewById(R.id.group_name)).getText().toString());
        g1.findViewById(R.id.group_state_ll).performClick();
        TextView state = (TextView) g1.findViewById(R.id.group_state_tv);
        // The label changes only after the join request returns, so it is polled.
        assertTrue(Session.idleUntil(() -> "已加入".equals(state.getText().toString())));

        ViewGroup persons = (ViewGroup) plaza.getAdapter().getView(row(plaza, "1"), null, plaza);
        ViewGroup list = persons.findViewById(R.id.hot_person_lv);
        View zhangsan = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if ("张三".equals(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString())) zhangsan = list.getChildAt(i);
        TrackBackGroundButton follow = zhangsan.findViewById(R.id.attent_state);
        follow.performClick();
        // The follow button's left label turns into the unfollow text once the server accepts.
        assertTrue(Session.idleUntil(() -> "取消关注".equals(follow.getLeftText().getText().toString())));

        // A new MainActivity is expected to open straight on the plaza list, so the plaza choice
        // has to outlive the first screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.openFeedTab(again);
        assertTrue(Session.idleUntil(() -> again.findViewById(R.id.community_plaza_lv) != null
                && again.findViewById(R.id.community_plaza_lv).getVisibility() == View.VISIBLE));
    }

    /** Position of the plaza block of the widget type, or null. */
    private static Integer row(ListView plaza, String type) {
        // Returns the first match; null means not found, and unboxing a null where getView expects
        // an int would throw.
        for (int i = 0; i < plaza.getAdapter().getCount(); i++) {
            Object item = plaza.getAdapter().getItem(i);
            if (item instanceof PlazaWidget && type.equals(((PlazaWidget) item).getWidgetType())) return i;
        }
        return null;
    }
}
