/*
 * A Robolectric test covers the one-time guide screens and the upgrade share. The main screen
 * starts AppGuideActivity, and opening the feed tab starts PlazaGuideActivity; neither starts
 * again on a later visit or a new main screen. A "person" broadcast carrying a type 11
 * notification starts PersonUpgradeActivity, whose share button passes a non-empty file to
 * NewActivity.
 */
package com.cydetia.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.ui.AppGuideActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.PersonUpgradeActivity;
import com.cydetia.view.main.ui.PlazaGuideActivity;
import com.cydetia.view.other.model.FileBean;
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

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppGuideActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Looks through the started activities for one of the class; null if none. */
    private static Intent started(ShadowActivity a, Class<?> c) {
        // Drains the started-activity queue up to the first match; intents of other classes are
        // discarded and the match is removed too, so each call sees only starts not yet taken.
        for (Intent i; (i = a.getNextStartedActivity()) != null; )
            if (c.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    @Test
    public void guidesShowOnceAndAnUpgradeIsShared() throws Exception {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guide = started(shadowOf(main), AppGuideActivity.class);
        AppGuideActivity g = Robolectric.buildActivity(AppGuideActivity.class, guide).setup().get();
        // Clicking the outside view finishes the guide.
        g.findViewById(R.id.outside).performClick();
        assertTrue(g.isFinishing());

        Session.openFeedTab(main);
        Intent[] plaza = new Intent[1];
        // The plaza guide can start after other work, so the poll keeps scanning new starts; its
        // intent carries isPlaza true.
        assertTrue(Session.idleUntil(() -> (plaza[0] = started(shadowOf(main), PlazaGuideActivity.class)) != null));
        assertTrue(plaza[0].getBooleanExtra("isPlaza", false));
        Robolectric.buildActivity(PlazaGuideActivity.class, plaza[0]).setup();
        // Switching to tab "1" first makes the next openFeedTab a real change of tab, so the feed
        // tab logic runs again and must not start the plaza guide a second time.
        main.getTabHost().setCurrentTabByTag("1");
        Session.openFeedTab(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(shadowOf(main), PlazaGuideActivity.class));
        // A second MainActivity starts no app guide, showing that the first showing was
        // remembered.
        assertNull(started(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()), AppGuideActivity.class));

        // what main.service.NotificationService broadcasts for an upgrade notification (type 11)
        main.sendBroadcast(new Intent("person").putExtra("notification", "{\"notificationType\":11,"
                + "\"notificationContent\":\"{\\\"level\\\":2,\\\"levelNickName\\\":\\\"LV2\\\",\\\"diffScore\\\":80,\\\"ranking\\\":3}\"}"));
        // Idling delivers the broadcast; its notification JSON holds notificationContent as a
        // nested JSON string, hence the escaped quotes, and ranking 3 from it shows on the upgrade
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent up = started(shadowOf(main), PersonUpgradeActivity.class);
        PersonUpgradeActivity u = Robolectric.buildActivity(PersonUpgradeActivity.class, up).setup().get();
        assertEquals("排名第3", ((TextView) u.findViewById(R.id.ranking)).getText().toString());
        u.findViewById(R.id.tranform).performClick();
        final Intent[] share = new Intent[1];
        // Waits for the share to start NewActivity, then checks that the first entry of its
        // fileList names a file with content.
        assertTrue(Session.idleUntil(() -> (share[0] = started(shadowOf(u), NewActivity.class)) != null));
        List<?> files = (List<?>) share[0].getSerializableExtra("fileList");
        assertTrue(new File(((FileBean) files.get(0)).filePath).length() > 0);
    }
}
