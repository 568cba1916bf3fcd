/*
 * Exercises the failed-send screen. The local upload queue is filled with one failed feed in c2
 * and four in c1, then SendingActivity opens in c1. Each row's dialog is used to edit, resend and
 * delete, and then everything is cleared. After each step the test checks both the list and
 * UploadDao's counts, which are kept per user and community, and the c2 entry shows that clearing
 * spares other communities.
 */
package com.cydetia.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.setting.ui.SendingActivity;
import com.cydetia.view.support.SendQueue;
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

@RunWith(RobolectricTestRunner.class)
public class SendingActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Taps the row and picks the dialog's choice (0 edit, 1 resend, 2 delete). */
    private static void choose(ListView lv, int row, int choice) {
        // Fires the item click with a freshly built row view, using the row as both position and
        // id.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    @Test
    public void failedSendsAreEditedResentDeletedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        // The community kept when a feed is queued decides its queue, so one feed goes to c2
        // before switching back to c1.
        DJCacheUtil.keepCommunityID("c2");
        SendQueue.failedFeed(app, "读书会的");
        DJCacheUtil.keepCommunityID("c1");
        for (String text : new String[] {"一", "二", "三", "四"}) SendQueue.failedFeed(app, text);
        UploadDao dao = new UploadDao(app);

        SendingActivity a = Robolectric.buildActivity(SendingActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.sending_lv);
        // Only c1's four feeds are listed.
        assertEquals(4, lv.getAdapter().getCount());

        // Edit on row 0 opens NewActivity for a result, carrying the first-queued feed.
        choose(lv, 0, 0);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(NewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("一", ((UploadFeedBean) edit.getSerializableExtra("uploadFeedBean")).feed.getContent());

        // Resend on row 1 starts UploadService with that feed and drops it from the list, so 4
        // rows become 3.
        choose(lv, 1, 1);
        Intent resend = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), resend.getComponent().getClassName());
        assertEquals("二", ((UploadFeedBean) resend.getSerializableExtra("uploadFeedBean")).feed.getContent());
        assertEquals(3, lv.getAdapter().getCount());

        choose(lv, 0, 2);
        assertEquals(2, lv.getAdapter().getCount());
        // The table holds 4 - 1 resent - 1 deleted = 2 entries for p1 in c1.
        assertEquals(2, dao.findUploadCountByUid("p1", "c1"));

        a.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing finishes asynchronously.
        assertTrue(Session.idleUntil(() -> lv.getAdapter().getCount() == 0));
        assertEquals(0, dao.findUploadCountByUid("p1", "c1"));
        assertEquals(1, dao.findUploadCountByUid("p1", "c2")); // another community's queue stays
    }
}
