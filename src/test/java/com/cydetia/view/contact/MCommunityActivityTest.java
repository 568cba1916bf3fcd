/*
 * Covers the community list screen. The first test reaches it through the main menu, checks the
 * unread badge of each community, and switches communities, which restarts MainActivity. The
 * second test quits the current community in manage mode. The third joins a new community through
 * the category and search screens. Robolectric only records started activities, so each screen is
 * built from the recorded intent, and results are handed back with receiveResult the way the
 * framework would. The chosen community persists in DJCacheUtil, which the assertions read after
 * each step.
 */
package com.cydetia.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.MenuActivity;
import com.cydetia.view.me.provider.FriendShipService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MCommunityActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void myCommunitiesWithUnreadCountsAndATapSwitchesTheMainScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "lisi");
        // A one-element array lets the anonymous callback set the flag that idleUntil polls.
        boolean[] followed = {false};
        // lisi follows p1 in c1, which gives the later zhangsan session a follow notification to
        // fetch. Only onSuccess matters here; the other callbacks leave the flag false, so
        // idleUntil reports failure.
        new FriendShipService(ctx).followedPerson(DJCacheUtil.readToken(), "p1", "c1", new IDataCallback() {
            public void onSuccess(Object o, boolean b) { followed[0] = true; }
            public void onRequestError(Object o, boolean b) { }
            public void onNoNetwork(String m, boolean b) { }
            public void onLocaleError(String m, boolean b) { }
        });
        assertTrue(Session.idleUntil(() -> followed[0]));
        Session.login(ctx, "zhangsan");
        // The arguments are start flags 0 and start ID 1. The test then waits for the broadcast
        // whose action is "notification", which shows the fetch has finished.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1); // fetches 李四 关注了你
        assertTrue(Session.idleUntil(() -> shadowOf((Application) ctx).getBroadcastIntents().stream()
                .anyMatch(i -> "notification".equals(i.getAction()))));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu key makes MainActivity start MenuActivity for a result, which is read back just
        // after.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowActivity.IntentForResult menu = shadowOf(main).getNextStartedActivityForResult();
        MenuActivity menuPage = Robolectric.buildActivity(MenuActivity.class, menu.intent).setup().get();
        menuPage.findViewById(R.id.option_1).performClick(); // 切换社区
        // The menu's result code is passed back to MainActivity, and MainActivity answers by
        // starting MCommunityActivity.
        shadowOf(main).receiveResult(menu.intent, shadowOf(menuPage).getResultCode(), null);
        MCommunityActivity mine = Robolectric.buildActivity(MCommunityActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.community_list);
        assertTrue(Session.idleUntil(() -> list.getCount() == 3)); // the template header, 示例公司, 读书会
        // A null convertView makes the adapter build fresh rows. Positions 1 and 2 skip the header
        // at position 0.
        View c1 = list.getAdapter().getView(1, null, list), c2 = list.getAdapter().getView(2, null, list);
        assertEquals("示例公司", ((TextView) c1.findViewById(R.id.community_name)).getText().toString());
        // The badge shows 1 for the follow notification fetched above. c2 has nothing unread, so
        // its badge is hidden rather than showing 0.
        assertEquals("1", ((TextView) c1.findViewById(R.id.community_message_number)).getText().toString());
        // select_state marks the community that is currently active.
        assertEquals(View.VISIBLE, c1.findViewById(R.id.select_state).getVisibility());
        assertEquals(View.GONE, c2.findViewById(R.id.community_message_number).getVisibility());

        // Tapping another community stores its ID and short-link code before MainActivity is
        // restarted.
        c2.performClick();
        assertEquals("c2", DJCacheUtil.readCommunityID());
        assertEquals("c2", DJCacheUtil.read(DJCacheUtil.KEY_COMMUNITY_SHORT_CHAIN)); // a code, appended to the short links' base
        // The restart is recorded on the application rather than on the activity, so it is read
        // from the application's shadow.
        Intent restart = shadowOf((Application) ctx).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity reloaded = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        reloaded.getTabHost().setCurrentTabByTag("4");
        assertTrue(Session.idleUntil(() -> reloaded.findViewById(R.id.contactTV) != null));
        TextView contacts = (TextView) reloaded.findViewById(R.id.contactTV);
        // The result of this first call is ignored, so only the second call decides the assertion.
        Session.idleUntil(() -> "全部联系人(2)".equals(contacts.getText().toString())); // the first start is slow
        assertTrue(Session.idleUntil(() -> "全部联系人(2)".equals(contacts.getText().toString()))); // 张三 and 赵六
    }

    @Test
    public void manageModeQuitsTheCurrentCommunityAndNamesTheOldAndTheNewOne() {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        MCommunityActivity mine = Robolectric.buildActivity(MCommunityActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.community_list);
        assertTrue(Session.idleUntil(() -> list.getCount() == 3));
        // topbar_right lives in the title bar, so it is looked up from the decor view rather than
        // the content view.
        View manage = mine.getWindow().getDecorView().findViewById(R.id.topbar_right);
        manage.performClick(); // 管理
        // Position 1 is the first community after the header; quitting asks for confirmation,
        // which the positive button gives.
        list.getAdapter().getView(1, null, list).findViewById(R.id.quit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Quitting the active community drops one row and moves the active community to the
        // remaining one, c2.
        assertTrue(Session.idleUntil(() -> list.getCount() == 2));
        assertEquals("c2", DJCacheUtil.readCommunityID());
        manage.performClick(); // 完成
        // The toast names both communities, and it appears only when manage mode is left.
        assertEquals("您已退出示例公司，即将进入读书会。", ShadowToast.getTextOfLatestToast());
        assertEquals(528, shadowOf(mine).getResultCode());
    }

    @Test
    public void plusFindsACommunityByItsCategoryJoinsItAndEntersIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "zhangsan");
        MCommunityActivity mine = Robolectric.buildActivity(MCommunityActivity.class).setup().get();
        // button_add starts CommunityCategoryActivity for a result, so its intent is read with
        // getNextStartedActivityForResult.
        mine.findViewById(R.id.button_add).performClick();
        ShadowActivity.IntentForResult toCategories = shadowOf(mine).getNextStartedActivityForResult();
        CommunityCategoryActivity categories = Robolectric.buildActivity(CommunityCategoryActivity.class, toCategories.intent).setup().get();
        ListView tags = (ListView) categories.findViewById(R.id.category_lv);
        // Each list row shows two categories side by side, left and right.
        assertTrue(Session.idleUntil(() -> tags.getCount() == 2)); // the header, then 企业 | 兴趣
        View row = tags.getAdapter().getView(1, null, tags);
        assertEquals("兴趣", ((TextView) row.findViewById(R.id.category_right_tv)).getText().toString());
        // Tapping the right half of row 1 opens the communities of that category.
        row.findViewById(R.id.category_right_ll).performClick();
        ShadowActivity.IntentForResult toCommunities = shadowOf(categories).getNextStartedActivityForResult();
        AddCommunityActivity add = Robolectric.buildActivity(AddCommunityActivity.class, toCommunities.intent).setup().get();
        ListView found = (ListView) add.findViewById(R.id.lv_community);
        assertTrue(Session.idleUntil(() -> found.getCount() == 2)); // 羽毛球社 (读书会 is mine already), the footer
        View c3 = found.getAdapter().getView(0, null, found);
        assertEquals("羽毛球社", ((TextView) c3.findViewById(R.id.community_name)).getText().toString());
        // community_state is the row's join button; once the join succeeds, AddCommunityActivity
        // finishes itself.
        c3.findViewById(R.id.community_state).performClick(); // 加入
        assertTrue(Session.idleUntil(() -> add.isFinishing()));
        assertEquals("c3", DJCacheUtil.readCommunityID());
        // Results travel back in reverse order of opening: the search screen to the categories,
        // then the categories to the community list, which then restarts MainActivity.
        shadowOf(categories).receiveResult(toCommunities.intent, shadowOf(add).getResultCode(), null);
        shadowOf(mine).receiveResult(toCategories.intent, shadowOf(categories).getResultCode(), null);
        assertEquals(MainActivity.class.getName(),
                shadowOf((Application) ctx).getNextStartedActivity().getComponent().getClassName());
    }
}
