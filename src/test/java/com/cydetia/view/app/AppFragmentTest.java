/*
 * Robolectric tests of the home tab of MainActivity, logged in as zhangsan against the server that
 * ServerRule runs. One test checks that the menu grid and the portal web page load and that
 * tapping a menu opens its screen. Another holds AsyncTask work back, switches community mid-load
 * and checks that the grid ends with the new community's menus. The last drives the page's
 * JavaScript bridge by reflection and checks groups, feeds, forwarding and the cached feeds.
 * Background results are awaited with Session.idleUntil.
 */
package com.cydetia.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.app.ui.ThemeActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsTheCommunityMenusAndPortalAndOpensThem() throws Exception {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // Waits for both loads: the grid must hold two menus and the web view must have loaded
        // some URL.
        assertTrue(Session.idleUntil(() -> grid.getAdapter().getCount() == 2 && shadowOf(web).getLastLoadedUrl() != null));
        assertEquals("签到", ((PresetMenu) grid.getAdapter().getItem(1)).getmName());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("portal.html"));
        // Drops activities started during setup, so the next lookup returns only the one the tap
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // Position 1 is the 签到 menu checked above, so this tap opens the sign-in screen.
        grid.performItemClick(null, 1, 1);
        Intent signin = shadowOf(activity).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
        // getNextStartedActivity consumed the first intent, so this one comes from the tap on
        // position 0.
        grid.performItemClick(null, 0, 0);
        assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCommunityTakenWhileTheMenusLoadGetsItsOwnMenus() {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        List<Runnable> held = Collections.synchronizedList(new ArrayList<>());
        ShadowPausedAsyncTask.overrideExecutor(held::add); // background work waits to be run below
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The community is switched before the refresh, while the c1 menu requests still wait in
        // held.
        DJCacheUtil.keepCommunityID("c2");
        // what a tap on the current tab does, while the menus of c1 load
        ((BaseFragment) activity.getSupportFragmentManager().findFragmentByTag("1")).onForceRefresh();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertTrue(Session.idleUntil(() -> {
            while (!held.isEmpty()) held.remove(0).run();
            return grid.getAdapter().getCount() == 1 && "书评".equals(((PresetMenu) grid.getAdapter().getItem(0)).getmName());
        }));
    }

    @Test
    public void portalPageGetsGroupsAndFeedsKeepsThemAndForwards() throws Exception {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        Map<String, Object> p = new HashMap<>();
        p.put("communityID", "c1");
        p.put("content", "放假通知");
        p.put("tagNames", "公告");
        // Creates a feed in c1 tagged 公告 through the server, so the portal feed query below has
        // something to find.
        HttpClientFactory.post(RuntimeEnvironment.getApplication(), "/api/feed_create", p);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // The bridge object the page reaches as portal; page() calls its methods by name.
        Object portal = shadowOf(web).getJavascriptInterface("portal");
        // the page comes first, as a user sees it; its later load would replace the bridge's answer
        assertTrue(Session.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));
        assertTrue(page(web, portal, "groups", "loadPortalGroup", "5").contains("研发群"));
        assertTrue(page(web, portal, "feeds", "loadPortalFeed", "m1", "公告", "3").contains("放假通知"));
        // The test expects forward to be answered with true for home_c1 and with false for
        // home_c9, each through the callback it names.
        assertEquals("javascript:ok(\"true\");", page(web, portal, "ok", "forward", "home_c1", "1", "0", false));
        assertEquals("javascript:no(\"false\");", page(web, portal, "no", "forward", "home_c9", "1", "0", false));

        // the feeds are kept for when the server can't be reached
        List<?>[] kept = {null};
        // Uses the same community, menu, tag and count as the bridge call above, so the cache
        // should already hold that feed. The result lands in the one-slot array kept, which the
        // callback can write to.
        ServiceFactory.getPortalService(activity).loadPortalFeedInCache("c1", "m1", "公告", "3",
                new DataCallbackHandler<Void, Void, List<PortalFeed>>() {
                    @Override
                    public void onSuccess(List<PortalFeed> result) {
                        kept[0] = result;
                    }
                });
        assertTrue(Session.idleUntil(() -> kept[0] != null));
        assertEquals("放假通知", ((PortalFeed) kept[0].get(0)).getContent());
    }

    /** Calls a method of the page's bridge as the page would, and returns the call back into the page. */
    private static String page(WebView web, Object portal, String callback, String name, Object... args) throws Exception {
        for (Method m : portal.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                // The callback name is appended as the last argument, after the page's own
                // arguments.
                Object[] all = Arrays.copyOf(args, args.length + 1);
                all[args.length] = callback;
                m.setAccessible(true);
                // Every public method with that name is invoked with the same arguments.
                m.invoke(portal, all);
            }
        }
        // The bridge answers by loading a javascript: URL that starts with the callback name.
        // String.valueOf keeps a null URL from throwing before any load has happened.
        assertTrue(Session.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:" + callback)));
        return shadowOf(web).getLastLoadedUrl();
    }
}
