/*
 * Exercises two data paths without any screen. TopicReceiveProviderDBImpl stores preset menus per
 * community in SQLite. TopicService's callback requests report a server refusal and an unreachable
 * host. Callbacks arrive asynchronously, so await polls the array a callback fills while running
 * the main looper.
 */
package com.cydetia.view.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.impl.TopicReceiveProviderDBImpl;
import com.cydetia.view.app.provider.impl.TopicService;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void presetMenusRoundTripThroughSqlite() {
        TopicReceiveProviderDBImpl provider = new TopicReceiveProviderDBImpl(context);
        // deleteAndSave replaces one community's menus, so saving c2 leaves c1's two menus alone.
        // The update then sets m2's unread count to 5.
        provider.deleteAndSave("c1", Arrays.asList(menu("m1", 1), menu("m2", 2)));
        provider.deleteAndSave("c2", Arrays.asList(menu("m3", 1)));
        provider.updateUnreadCount("c1", "m2", 5, "2026-12-16 10:00:00");

        List<PresetMenu> menus = provider.list("c1");
        assertEquals(2, menus.size());
        // m1 comes first; it has both the lower seq and the earlier save.
        assertEquals("m1", menus.get(0).getmID());
        assertEquals(Integer.valueOf(5), provider.loadPresetMenuByID("c1", "m2").getUnReadNum());
        assertEquals(1, provider.list("c2").size());
    }

    @Test
    public void oldStyleRequestsReportServerErrorsAndMissingNetwork() throws Exception {
        Object[] refused = new Object[1];
        // The server rejects the bad token with error code 1001, which reaches onRequestError as
        // an MError.
        new TopicService(context).getHotTopics("not-a-token", "c1", null, 10, callback(refused, 1));
        assertEquals(1001, (int) ((MError) await(refused)).getErrorCode());

        // Nothing is expected to listen on port 1 of the loopback address, so the request fails to
        // connect and onNoNetwork receives a message string.
        System.setProperty("cydetia.host", "http://127.0.0.1:1");
        Object[] offline = new Object[1];
        new TopicService(context).getHotTopics("t", "c1", null, 10, callback(offline, 2));
        assertTrue(await(offline) instanceof String);
    }

    private static PresetMenu menu(String id, int order) {
        PresetMenu menu = new PresetMenu();
        menu.setmID(id);
        menu.setSeq(order);
        menu.setUnReadNum(0);
        menu.setPresetMenuColor(0);
        return menu;
    }

    /** Records what the callback reaches: the error object for kind 1, the message for kind 2. */
    private static IDataCallback callback(final Object[] out, final int kind) {
        // kind picks which callback records its real payload. Every other callback records a fixed
        // string, so a wrong branch gives a value that fails the assertion quickly instead of
        // timing out.
        return new IDataCallback() {
            public void onSuccess(Object obj, boolean b) { out[0] = "success"; }
            public void onRequestError(Object obj, boolean b) { out[0] = kind == 1 ? obj : "request error"; }
            public void onNoNetwork(String msg, boolean b) { out[0] = kind == 2 ? msg : "no network"; }
            public void onLocaleError(String msg, boolean b) { out[0] = "local error"; }
        };
    }

    private static Object await(Object[] out) throws InterruptedException {
        // Waits at most 400 × 50 ms = 20 seconds, running the main looper each round so that
        // callbacks posted to the main thread are delivered.
        for (int i = 0; i < 400 && out[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if no callback arrived within the 20 seconds.
        assertNotNull(out[0]);
        return out[0];
    }
}
