/*
 * Opens QrcodeResultActivity with the extras a scanned join code carries and checks what the page
 * shows and what its one button does. The button joins a community, enters one already joined, or
 * joins a group together with its community. When a join is refused or held for review, a dialog
 * reports it. open builds the intent and the activity, work finds the button, and joinAndRead taps
 * the button and returns the dialog's message.
 */
package com.cydetia.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetia.view.common.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.common.widget.TrackBackGroundButton;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** The page a scanned join code opens (the scanner's own test shows each code reaching it). */
@RunWith(RobolectricTestRunner.class)
public class QrcodeResultActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * JUnit creates a new instance for each test, so this is read once per test, under
     * Robolectric's application.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCommunityJoinsItEntersItAndKnowsItNextTime() {
        Session.login(app, "wangwu");
        QrcodeResultActivity page = open("c3", null);
        TextView name = (TextView) page.findViewById(R.id.community_scan);
        assertTrue(Session.idleUntil(() -> "羽毛球社".equals(name.getText().toString())));
        // Before joining, the button offers to join the community.
        assertEquals("加入社区", work(page).getLeftText().getText().toString());
        work(page).performClick();
        // Joining stores both the community ID and the community name in DJCacheUtil, then starts
        // MainActivity.
        assertTrue(Session.idleUntil(() -> "c3".equals(DJCacheUtil.readCommunityID())));
        assertEquals("羽毛球社", DJCacheUtil.read("communityName"));
        assertEquals(MainActivity.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());

        QrcodeResultActivity again = open("c3", null); // the joined community was kept on the device
        // Once the community is stored on the device, a fresh page for the same code offers to
        // enter it instead of joining.
        assertEquals("进入社区", work(again).getLeftText().getText().toString());
        work(again).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGroupCodeShowsTheGroupAndItsCommunityAndJoinsBoth() {
        Session.login(app, "wangwu");
        QrcodeResultActivity page = open("c1", "g1");
        TextView group = (TextView) page.findViewById(R.id.community_scan), community = (TextView) page.findViewById(R.id.community_name);
        assertTrue(Session.idleUntil(() -> "研发群".equals(group.getText().toString()) && "示例公司".equals(community.getText().toString())));
        // head_com shows the community above the group, and only a group code brings it up.
        assertEquals(View.VISIBLE, page.findViewById(R.id.head_com).getVisibility());
        assertEquals("加入群组", work(page).getLeftText().getText().toString());
        work(page).performClick();
        assertTrue(Session.idleUntil(() -> "c1".equals(DJCacheUtil.readCommunityID())));
    }

    @Test
    public void aFullCommunityOrOneThatReviewsSaysSo() {
        Session.login(app, "lisi");
        // lisi joins c3 first, so wangwu's later attempt finds it full.
        work(open("c3", null)).performClick(); // 羽毛球社 takes one member
        assertTrue(Session.idleUntil(() -> "c3".equals(DJCacheUtil.readCommunityID())));

        Session.login(app, "wangwu");
        assertEquals("该社区人数已满，暂不能加入", joinAndRead(open("c3", null)));
        QrcodeResultActivity review = open("c2", null);
        assertEquals("加入该社区需要管理员审核", joinAndRead(review));
        // After a join held for review, the button's label changes to show that the request is
        // waiting.
        assertEquals("加入社区审核中", work(review).getLeftText().getText().toString());
        // Group g2 in c1 needs review of both the community and the group, and the message says
        // so.
        assertEquals("加入社区、群组需要管理员审核", joinAndRead(open("c1", "g2")));
    }

    private QrcodeResultActivity open(String communityID, String groupID) {
        Intent scanned = new Intent(app, QrcodeResultActivity.class).putExtra("joinCommunityID", communityID);
        // The group extra is left out when null, so the page treats the scan as a plain community
        // code.
        if (groupID != null) scanned.putExtra("joinGroupID", groupID);
        return Robolectric.buildActivity(QrcodeResultActivity.class, scanned).setup().get();
    }

    private static TrackBackGroundButton work(QrcodeResultActivity page) {
        return (TrackBackGroundButton) page.findViewById(R.id.work);
    }

    /** Taps the join button and returns the message of the dialog that answers. */
    private static String joinAndRead(QrcodeResultActivity page) {
        work(page).performClick();
        assertTrue(Session.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Clearing the latest dialog makes the next call wait for a new dialog instead of reading
        // this one again.
        ShadowAlertDialog.reset();
        return message;
    }
}
