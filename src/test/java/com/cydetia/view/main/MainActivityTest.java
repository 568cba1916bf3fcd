/*
 * Robolectric tests of the main screen cover three areas. The first is its four tabs with their
 * tags, titles and icon glyphs, the unread badge fed by NotificationService, refreshing on a touch
 * of the selected tab, and leaving on a second back press. The second is push launches, which
 * switch community, mark its notifications read and route by notifytype to the notification list,
 * a feed detail or a receipt page. The third is the menu's options and the experience-mode popup.
 * Each test logs in through Session, builds MainActivity and inspects what it started through its
 * shadow.
 */
package com.cydetia.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.contact.ui.ContactFragment;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.MenuActivity;
import com.cydetia.view.main.ui.NotificationActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.NotificationBean;
import com.cydetia.view.setting.ui.SettingActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context used for logins, server calls and the notification store.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Takes every activity the screen started, by class. */
    private static Map<Class<?>, Intent> opened(ShadowActivity a) throws Exception {
        // Drains every started intent into a map keyed by class; when a class was started twice
        // only the last intent is kept, and Class.forName throws on a name with no class.
        Map<Class<?>, Intent> opened = new HashMap<>();
        for (Intent i; (i = a.getNextStartedActivity()) != null; )
            opened.put(Class.forName(i.getComponent().getClassName()), i);
        return opened;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void fourTabsSwitchRefreshCountUnreadAndBackTwiceLeaves() throws Exception {
        Session.login(app, "lisi");
        // The follow of p1 is created while the other account is logged in, before the main
        // account logs in; the service poll below turns it into one unread notification.
        HttpClientFactory.post(app, "/api/friendship_create", Collections.singletonMap("personID", "p1"));
        Session.login(app, "zhangsan");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabWidget tabs = a.getTabHost().getTabWidget();
        // Each row holds the tag, title and icon glyph for the tab at that position; the tags run
        // 1, 2, 4, 3, so fragments below are found by tag, not by position.
        String[][] expected = {{"1", "应用", "◆"}, {"2", "消息", "○"}, {"4", "通讯录", "△"}, {"3", "我", "☆"}};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getChildTabViewAt(i);
            assertEquals(expected[i][0], tab.getTag());
            assertEquals(expected[i][1], text(tab, R.id.title));
            assertEquals(expected[i][2], text(tab, R.id.icon));
        }

        // the poll of the notification service stores lisi's follow and broadcasts: the feed tab counts it
        TextView badge = (TextView) tabs.getChildTabViewAt(1).findViewById(R.id.unread_notification);
        // The badge starts invisible, before any poll.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Setup starts NotificationService; the test runs it by hand with startCommand(0, 1),
        // flags 0 and start ID 1, because Robolectric only records started services.
        Intent poll = shadowOf(a).getNextStartedService();
        assertEquals(NotificationService.class.getName(), poll.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, poll).create().startCommand(0, 1);
        assertTrue(Session.idleUntil(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("1", badge.getText().toString());

        // tapping the current tab refreshes its page (the app page shows the community name again)
        View appPage = a.getSupportFragmentManager().findFragmentByTag("1").getView();
        assertEquals("示例公司", text(appPage, R.id.topTitleTV));
        DJCacheUtil.keep("communityName", "读书会");
        // A down touch on the tab that is already selected refreshes the app page, which rereads
        // the community name just kept in the cache.
        tabs.getChildTabViewAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("读书会", text(appPage, R.id.topTitleTV));

        // switching shows the contact page and detaches the app page
        tabs.getChildTabViewAt(2).performClick();
        // After the switch, the contact fragment is under tag "4", the app fragment under "1" is
        // detached rather than removed, and the two tabs' icons change to their selected and
        // unselected glyphs.
        Session.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("4") != null);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("4") instanceof ContactFragment);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("1").isDetached());
        assertEquals("▲", text(tabs.getChildTabViewAt(2), R.id.icon));
        assertEquals("◇", text(tabs.getChildTabViewAt(0), R.id.icon));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast; a second press right after finishes the
        // activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPushSwitchesCommunityMarksItReadAndOpensItsPage() throws Exception {
        Session.login(app, "zhangsan");
        // A stored notification for p1 in c2 lets the test see the push mark c2's notifications
        // read.
        NotificationBean n = new NotificationBean();
        n.communityID = "c2";
        n.notificationID = "n1";
        new NotificationDao(app).insertToNotification("p1", Collections.singletonList(n));
        // The push extras name the person, community and type; type "2" routes to
        // NotificationActivity with CATEGORY 1.
        Intent push = new Intent(app, MainActivity.class).putExtra("from", 1).putExtra("notifypID", "p1")
                .putExtra("notifycommunityid", "c2").putExtra("notifycommunityname", "读书会").putExtra("notifytype", "2");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, push).setup();
        ShadowActivity s = shadowOf(c.get());
        assertEquals("c2", DJCacheUtil.readCommunityID());
        assertEquals("读书会", DJCacheUtil.read("communityName"));
        // A push launch caches the new community, finishes this instance and starts a fresh
        // MainActivity besides the target screen.
        assertTrue(c.get().isFinishing());
        assertEquals(0, (int) new NotificationDao(app).findUnReadCount("c2"));
        Map<Class<?>, Intent> opened = opened(s);
        assertTrue(opened.containsKey(MainActivity.class));
        assertEquals(1, opened.get(NotificationActivity.class).getIntExtra("CATEGORY", 0));

        // putExtra changes push in place, so each later newIntent keeps the earlier extras, which
        // is how the type "6" intent still carries feed ID f9; type "3" gives CATEGORY 2.
        c.newIntent(push.putExtra("notifytype", "3"));
        assertEquals(2, opened(s).get(NotificationActivity.class).getIntExtra("CATEGORY", 0));
        c.newIntent(push.putExtra("notifytype", "4").putExtra("notifyfeedid", "f9"));
        assertEquals("f9", opened(s).get(DetailActivity.class).getStringExtra("feedID"));
        c.newIntent(push.putExtra("notifytype", "6"));
        Intent receipt = opened(s).get(WebActivity.class);
        // Type "6" opens a WebActivity with category 15 whose URL is the receipts page built for
        // feed f9.
        assertEquals(15, receipt.getIntExtra("category", 0));
        assertEquals(Configuration.getServiceReceiptsShowUrl(app, "f9"), receipt.getStringExtra("web_url"));
        // Addressed to p2 instead, the push starts nothing.
        c.newIntent(push.putExtra("notifypID", "p2"));
        assertNull(s.getNextStartedActivity());
    }

    @Test
    public void menuAndTheExperienceModePopup() throws Exception {
        Session.login(app, "zhangsan");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity s = shadowOf(c.get());
        // For a normal account the click_reg view is gone.
        assertEquals(View.GONE, c.get().findViewById(R.id.click_reg).getVisibility());
        // opens[i] is the screen expected after option i+1; option 3 has no entry because it
        // finishes the main screen instead.
        Class<?>[] opens = {MCommunityActivity.class, SettingActivity.class};
        for (int option = 1; option <= 3; option++) {
            // The menu key starts MenuActivity for a result.
            c.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            ShadowActivity.IntentForResult menu = s.getNextStartedActivityForResult();
            MenuActivity m = Robolectric.buildActivity(MenuActivity.class, menu.intent).setup().get();
            // Picks option_1, option_2 or option_3 for this round.
            m.findViewById(new int[] {R.id.option_1, R.id.option_2, R.id.option_3}[option - 1]).performClick();
            assertTrue(m.isFinishing());
            // Only the menu's result code is handed back, with null data; that code is enough for
            // MainActivity to act on.
            s.receiveResult(menu.intent, shadowOf(m).getResultCode(), null);
            if (option < 3) assertTrue(opened(s).containsKey(opens[option - 1]));
        }
        assertTrue(c.get().isFinishing());

        // an experience account logged in over zhangsan: the popup applies, consults, and leaves
        Configuration.setMISEXP(app, Configuration.ExpState.ExpStateNoLogin);
        Session.login(app, "zhaoliu");
        c = Robolectric.buildActivity(MainActivity.class).setup();
        s = shadowOf(c.get());
        View reg = c.get().findViewById(R.id.click_reg);
        assertEquals(View.VISIBLE, reg.getVisibility());
        int[] buttons = {R.id.btn_apply, R.id.btn_consult};
        // forms[i] is the string resource that the page URL opened by buttons[i] ends with.
        String[] forms = {app.getString(R.string.exp_apply), app.getString(R.string.exp_lucky_draw)};
        for (int i = 0; i < 2; i++) {
            reg.performClick();
            // Each click on click_reg shows a popup, read as the latest one; a button click
            // dismisses it and opens its web page.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(buttons[i]).performClick();
            assertFalse(popup.isShowing());
            assertTrue(opened(s).get(WebActivity.class).getStringExtra("web_url").endsWith(forms[i]));
        }
        // btn_exit leaves experience mode: the state returns to ExpStateNo, the person ID returns
        // to p1 from the earlier login, and MainActivity restarts without a login screen.
        reg.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_exit).performClick();
        assertEquals(Configuration.ExpState.ExpStateNo, Configuration.getMISEXP(app));
        assertEquals("p1", DJCacheUtil.readPersonID(app));
        Map<Class<?>, Intent> opened = opened(s);
        assertTrue(opened.containsKey(MainActivity.class));
        assertFalse(opened.containsKey(LoginActivity.class));
    }
}
