/*
 * Walks the settings screen as the logged-in user p1. It checks the web pages it opens and toggles
 * three switches, checking the stored sound setting. It runs the version check and clears the
 * cache, then opens the about and intro screens. Last, it logs out after registering a push
 * device. Dialog steps go through confirm, which also runs the main looper so that work posted by
 * the button has run before the asserts.
 */
package com.cydetia.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.view.common.push.PushCacheManager;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.setting.ui.AboutActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the next started Intent, so the caller can check its extras or build the screen from
     * it.
     */
    private static Intent opens(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs tasks posted to the main looper by the confirm handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsSwitchCheckClearShowPagesAndLogOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Only the URL's end is checked, where p1 is the logged-in person's ID.
        assertTrue(opens(a, R.id.alter_rl).getStringExtra("web_url").endsWith("/web/modify?personID=p1"));
        assertTrue(opens(a, R.id.feedback_rl).getStringExtra("web_url").endsWith("/web/form_show?formID=feedback"));
        // Each switch starts selected (on), and one tap turns it off.
        for (int id : new int[] {R.id.sound_switch_iv, R.id.vibrate_switch_iv, R.id.flow_switch_iv}) {
            assertTrue(a.findViewById(id).isSelected());
            a.findViewById(id).performClick();
            assertFalse(a.findViewById(id).isSelected());
        }
        // The sound setting is stored per person. The default of 1 makes a missing write fail,
        // since off is stored as 0.
        assertEquals(0, CacheAppData.readInt(app, "p1_SoundMode", 1));

        a.findViewById(R.id.new_version_rl).performClick();
        // With the server's plain data, the check reports that the app is up to date.
        assertTrue(Session.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));

        // The cache is cleared only with storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.cache_rl).performClick();
        confirm();
        // This toast has a custom view, so its text is read from R.id.message.
        assertTrue(Session.idleUntil(() -> ShadowToast.getLatestToast().getView() != null && "清除成功".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString())));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opens(a, R.id.about_rl)).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.app_name)).getText().toString().endsWith("1.0"));
        about.findViewById(R.id.email).performClick();
        // The email tap starts a chooser whose wrapped Intent carries the mailto address.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:service@example.com", mail.getDataString());

        Intent introIntent = opens(a, R.id.intro_rl);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
        ViewPager pages = (ViewPager) intro.findViewById(R.id.vp);
        // Moving to the index equal to the number of backgrounds, one past the last page, must
        // finish the intro.
        pages.setCurrentItem(introIntent.getStringArrayExtra("background").length);
        assertTrue(intro.isFinishing());

        // log out: the push device goes, the session is cleared, the login screen opens
        PushCacheManager.getInstance(app).setBDUserID("device1");
        // Registers the device with the server, so that logging out has a push device to remove.
        HttpClientFactory.post(app, "/api/push_device_create", Collections.singletonMap("userID", "device1"));
        a.findViewById(R.id.logout_bt).performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DJCacheUtil.readToken() == null || DJCacheUtil.readToken().isEmpty());
        // The default of true makes a missing flag fail, so only an explicit false passes.
        assertFalse(app.getSharedPreferences("push_manager_standin", 0).getBoolean("started", true));
    }
}
