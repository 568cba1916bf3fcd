/*
 * Tests GroupActivity and the screens around it with accounts from the test server: the header,
 * the share, announcement, members and info tabs, posting to a group, joining and quitting both
 * free groups and groups whose owner approves, and following members. The group list puts four
 * head rows before a tab's content, so content starts at position 4; position 1 is the header and
 * position 2 the tab row. Helpers open a group by its ID and wait for its adapter, switch to the
 * members tab, or switch to the info tab and return its join or quit button. Session.login
 * switches the acting account so one test can act as a member, then the owner, then the member
 * again.
 */
package com.cydetia.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupListActivity;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.me.ui.PersonDetailActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
    /**
     * JUnit requires a rule field to be public.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aMemberSeesTheHeaderFeedsAnnouncementsMembersAndInfoAndPostsToTheGroup() {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "zhangsan");
        // Posts an announcement straight to the server before the group is opened, so the public
        // tab has one row to show.
        HttpClientFactory.post(ctx, ctx.getString(R.string.group_announcement_timeline),
                Map.of("groupID", "g1", "content", "周五聚餐")); // 张三 owns 研发群
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView mine = (ListView) groups.findViewById(R.id.group_lv);
        // Waits until my groups have loaded before tapping the first entry.
        assertTrue(Session.idleUntil(() -> mine.getCount() == 2));
        mine.performItemClick(null, 0, 0);
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        ListView list = (ListView) group.findViewById(R.id.group_lv);
        assertTrue(Session.idleUntil(() -> list.getAdapter() != null));
        // Views built with no convertView reflect the adapter's current data, not a view on
        // screen.
        View head = list.getAdapter().getView(1, null, list);
        TextView master = (TextView) head.findViewById(R.id.group_master);
        assertTrue(Session.idleUntil(() -> "群主:张三".equals(master.getText().toString())));
        assertEquals("研发群", ((TextView) head.findViewById(R.id.group_username)).getText().toString());
        View nav = list.getAdapter().getView(2, null, list);
        // The members tab shows the member count, 2.
        assertEquals("2", ((TextView) nav.findViewById(R.id.group_members_ll).findViewById(R.id.tab_detail)).getText().toString());
        // The share tab is selected on opening, and a member sees the public tab.
        assertTrue(nav.findViewById(R.id.group_nav_share_ll).isSelected());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.group_nav_public_ll).getVisibility());

        nav.findViewById(R.id.group_nav_public_ll).performClick();
        assertTrue(Session.idleUntil(() -> list.getCount() == 6)); // 4 head rows, the announcement, the footer
        // Position 4 is the first row under the four head rows.
        assertEquals("周五聚餐", ((MGroupMessage) list.getItemAtPosition(4)).getContent());
        nav.findViewById(R.id.group_members_ll).performClick();
        assertTrue(Session.idleUntil(() -> list.getCount() == 7)); // 4 head rows, 张三 and 赵六, the footer
        assertEquals("赵六", ((MGroupPerson) list.getItemAtPosition(5)).getpName());
        nav.findViewById(R.id.group_nav_info_ll).performClick();
        // The info tab has one row, at position 4, for the group itself.
        assertEquals("g1", ((MGroup) list.getItemAtPosition(4)).getgID());

        // The top-bar button sits in the window's decor view, not in the group list.
        group.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick(); // post to the group
        Intent compose = shadowOf(group).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), compose.getComponent().getClassName());
        NewActivity write = Robolectric.buildActivity(NewActivity.class, compose).setup().get();
        ((EditText) write.findViewById(R.id.weibo_et)).setText("研发周会改到周五");
        write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        assertTrue(Session.idleUntil(() -> shadowOf(write).peekNextStartedService() != null)); // after the group check
        // Runs the upload the compose screen started, with flags 0 and start ID 1.
        Robolectric.buildService(UploadService.class, shadowOf(write).getNextStartedService()).create().startCommand(0, 1);
        // The upload ends with a "feed" broadcast, which the group page is expected to act on.
        assertTrue(Session.idleUntil(() -> shadowOf((Application) ctx).getBroadcastIntents().stream()
                .anyMatch(i -> "feed".equals(i.getAction()))));
        nav.findViewById(R.id.group_nav_share_ll).performClick();
        assertTrue(Session.idleUntil(() -> list.getCount() == 6));
        // getText turns the feed's stored content back into plain text for the comparison.
        assertEquals("研发周会改到周五", com.cydetia.view.other.util.SpannableUtil.getText(((MViewFeed) list.getItemAtPosition(4)).getFeed().getContent()));
    }

    @Test
    public void aGroupThatIsNotFoundStillSwitchesTabs() {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "zhangsan");
        // gX is a group ID the server does not know.
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class,
                new Intent(ctx, GroupActivity.class).putExtra("groupID", "gX")).setup().get();
        assertTrue(Session.idleUntil(() -> ShadowToast.getLatestToast() != null)); // the lookup failed
        // performClick returns true only when a click listener is set, so the tabs keep their
        // listeners after a failed lookup.
        assertTrue(group.findViewById(R.id.group_nav_public_ll).performClick());
        assertTrue(group.findViewById(R.id.group_members_ll).performClick());
        assertTrue(group.findViewById(R.id.group_nav_share_ll).performClick());
    }

    @Test
    public void joinAndQuitAFreeGroupAndMyGroupsFollow() {
        Session.login(RuntimeEnvironment.getApplication(), "lisi");
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView mine = (ListView) groups.findViewById(R.id.group_lv);
        ViewPager recommended = (ViewPager) groups.findViewById(R.id.recommend_group_vp);
        // My groups and the recommendations load separately, so both are awaited.
        assertTrue(Session.idleUntil(() -> mine.getCount() == 2 && recommended.getAdapter() != null));
        // The first page of the recommendation pager.
        recommended.getChildAt(0).performClick(); // 研发群, free to join and to quit
        ActivityController<GroupActivity> page = Robolectric.buildActivity(GroupActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup();
        ListView list = (ListView) page.get().findViewById(R.id.group_lv);
        assertTrue(Session.idleUntil(() -> list.getCount() == 6)); // 4 head rows, the info row, the footer
        TrackBackGroundButton join = stateButton(list);
        assertEquals("加入", join.getLeftText().getText().toString());
        join.performClick();
        // After a join the button reads 已加入 and the share tab becomes visible.
        assertTrue(Session.idleUntil(() -> "已加入".equals(join.getLeftText().getText().toString())));
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.group_nav_share_ll).getVisibility());
        assertEquals("g1", ((MGroup) mine.getItemAtPosition(0)).getgID()); // the "group" broadcast reached my groups

        TrackBackGroundButton quit = stateButton(list);
        assertEquals("退出", quit.getLeftText().getText().toString());
        quit.performClick();
        // Quitting asks for confirmation; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Session.idleUntil(() -> "已退出群组".equals(quit.getLeftText().getText().toString())));
        // The my-groups list is checked only after the group page is destroyed.
        page.pause().stop().destroy();
        // Not asserted; the check of the first entry below is what counts.
        Session.idleUntil(() -> mine.getCount() == 2);
        assertEquals("g2", ((MGroup) mine.getItemAtPosition(0)).getgID());
    }

    @Test
    public void theOwnerHasNoButtonOthersApplyToJoinAndAskToQuitAsTheGroupSays() {
        Context ctx = RuntimeEnvironment.getApplication();
        Session.login(ctx, "zhangsan");
        // The owner's own group shows no join or quit button.
        assertEquals(View.GONE, stateButton(openGroup("g1")).getVisibility()); // zhangsan owns 研发群

        ListView g2 = openGroup("g2"); // 市场群: joining and quitting wait for its owner lisi
        // A non-member of g2 does not see its share tab.
        assertEquals(View.GONE, g2.getAdapter().getView(2, null, g2).findViewById(R.id.group_nav_share_ll).getVisibility());
        TrackBackGroundButton apply = stateButton(g2);
        assertEquals("申请加入", apply.getLeftText().getText().toString());
        apply.performClick();
        // The request waits for approval, and a new page for g2 still shows 审核中, so the state
        // comes from the server.
        assertTrue(Session.idleUntil(() -> "审核中".equals(apply.getLeftText().getText().toString())));
        assertEquals("审核中", stateButton(openGroup("g2")).getLeftText().getText().toString());

        Session.login(ctx, "lisi");
        boolean[] approved = {false};
        // As lisi, approves p1's request to join g2 in community c1; only onSuccess sets the flag,
        // so any failure leaves the wait below to fail.
        new GroupService(ctx).joinApproveGroup(DJCacheUtil.readToken(), "c1", "g2", "p1", "1", null, new IDataCallback() {
            public void onSuccess(Object o, boolean b) { approved[0] = true; }
            public void onRequestError(Object o, boolean b) { }
            public void onNoNetwork(String m, boolean b) { }
            public void onLocaleError(String m, boolean b) { }
        });
        assertTrue(Session.idleUntil(() -> approved[0]));
        Session.login(ctx, "zhangsan");
        // Now a member of g2, zhangsan sees a button to ask to quit, which also waits for
        // approval.
        TrackBackGroundButton ask = stateButton(openGroup("g2"));
        assertEquals("申请退出", ask.getLeftText().getText().toString());
        ask.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Session.idleUntil(() -> "审核中".equals(ask.getLeftText().getText().toString())));
        assertEquals("审核中", stateButton(openGroup("g2")).getLeftText().getText().toString());
    }

    @Test
    public void followAMemberInTheGroupAndUnfollowHimInTheListOfWhomIFollow() {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        ListView g1 = members("g1");
        // Positions 4 and 5 are the two members; the first is the logged-in owner.
        View zhangsan = g1.getAdapter().getView(4, null, g1), zhaoliu = g1.getAdapter().getView(5, null, g1);
        assertEquals("群主", ((TextView) zhangsan.findViewById(R.id.group_master_state)).getText().toString());
        // No follow button on one's own row.
        assertEquals(View.GONE, zhangsan.findViewById(R.id.attent_state).getVisibility()); // no button for oneself
        TrackBackGroundButton follow = (TrackBackGroundButton) zhaoliu.findViewById(R.id.attent_state);
        assertEquals("关注", follow.getLeftText().getText().toString());
        follow.performClick();
        assertTrue(Session.idleUntil(() -> "取消关注".equals(follow.getLeftText().getText().toString())));

        // Category 0 for person p1, the list the test uses to unfollow.
        PersonDetailActivity followed = Robolectric.buildActivity(PersonDetailActivity.class, new Intent()
                .putExtra("mCategory", 0).putExtra("personID", "p1")).setup().get();
        ListView list = (ListView) followed.findViewById(R.id.person_lv);
        // The three rows are the pull header, the one followed member and the footer.
        assertTrue(Session.idleUntil(() -> list.getCount() == 3)); // the pull header, 赵六, the footer
        TrackBackGroundButton unfollow = (TrackBackGroundButton) list.getAdapter().getView(1, null, list).findViewById(R.id.attent_state);
        assertEquals("取消关注", unfollow.getLeftText().getText().toString());
        unfollow.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Session.idleUntil(() -> "关注".equals(unfollow.getLeftText().getText().toString())));
        // A new members tab shows the server's follow state, not what the first page had.
        ListView again = members("g1");
        assertEquals("关注", ((TrackBackGroundButton) again.getAdapter().getView(5, null, again)
                .findViewById(R.id.attent_state)).getLeftText().getText().toString());
    }

    /** The members tab of a group. */
    private static ListView members(String groupID) {
        ListView list = openGroup(groupID);
        // Position 2 is the tab row.
        list.getAdapter().getView(2, null, list).findViewById(R.id.group_members_ll).performClick();
        // Waits until the members tab shows both members.
        assertTrue(Session.idleUntil(() -> list.getCount() == 7)); // 4 head rows, 张三 and 赵六, the footer
        return list;
    }

    /** Opens a group by its id, as a notification or a QR code does, and waits for it. */
    private static ListView openGroup(String groupID) {
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupID", groupID)).setup().get();
        ListView list = (ListView) page.findViewById(R.id.group_lv);
        assertTrue(Session.idleUntil(() -> list.getAdapter() != null)); // set once the group came
        return list;
    }

    /** The join or quit button of the info row (list position 4), on the info tab. */
    static TrackBackGroundButton stateButton(ListView list) {
        // Switching to the info tab first puts the info row at position 4; each getView call
        // builds a new view from the adapter's current state.
        list.getAdapter().getView(2, null, list).findViewById(R.id.group_nav_info_ll).performClick();
        return (TrackBackGroundButton) list.getAdapter().getView(4, null, list).findViewById(R.id.group_state);
    }
}
