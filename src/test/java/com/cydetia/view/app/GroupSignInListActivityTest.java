/*
 * Robolectric tests of the sign-in group list and the per-group person list, with zhangsan logged
 * in against the server of ServerRule. The first test signs in to c1 and expects the group list to
 * go straight to the only group it manages. It then checks that group's counts, its ring and its
 * mood rows. The second opens the person list for a group that carries no counts.
 */
package com.cydetia.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.app.ui.GroupSignInListActivity;
import com.cydetia.view.app.ui.PersonSignInListActivity;
import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.main.service.ServiceFactory;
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
public class GroupSignInListActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theOneManagedGroupOpensItsPersonsUnderTheRing() throws Exception {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        final boolean[] done = {false};
        // Signs zhangsan in to c1 with no location and the [加油] mood. The test waits on
        // onHandleFinal before opening the lists.
        ServiceFactory.getSignInService(RuntimeEnvironment.getApplication()).addSignIn("签到", "c1", null, "[加油]",
                new DataCallbackHandler<Void, Void, MReturnObject>() {
                    @Override
                    public void onHandleFinal() {
                        done[0] = true;
                    }
                });
        assertTrue(Session.idleUntil(() -> done[0]));

        GroupSignInListActivity groups = Robolectric.buildActivity(GroupSignInListActivity.class).setup().get();
        Intent[] next = {null};
        // No tap is made: the list starts the person screen by itself, and the intent is captured
        // as soon as it appears.
        assertTrue(Session.idleUntil(() -> (next[0] = shadowOf(groups).getNextStartedActivity()) != null));
        assertEquals(PersonSignInListActivity.class.getName(), next[0].getComponent().getClassName());
        MSignGroup group = (MSignGroup) next[0].getSerializableExtra("signGroup");
        assertEquals("研发群", group.getgName());
        // Two members, of whom one has signed; the row checked below shows that member as 张三.
        assertEquals(2, (int) group.getPersonNum());
        assertEquals(1, (int) group.getSignNum());

        PersonSignInListActivity persons = Robolectric.buildActivity(PersonSignInListActivity.class, next[0]).setup().get();
        // One signed out of two members shows as 50 on the ring.
        assertEquals(50, ((CirclePercentView) persons.findViewById(R.id.sign_percent)).getProgress());
        ListAdapter rows = ((MListView) persons.findViewById(R.id.signin_lv)).getAdapter();
        assertTrue(Session.idleUntil(() -> rows.getCount() == 3)); // header, one row, footer
        // Row 1 is the first row after the header.
        MPersonSignInState row = (MPersonSignInState) rows.getItem(1);
        assertEquals(1, row.getPersonMoods().size());
        assertEquals("张三", row.getPersonMoods().get(0).getPersonName());
    }

    @Test
    public void aGroupWithoutCountsOpensWithAnEmptyRing() {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        MSignGroup group = new MSignGroup();
        group.setgID("g1");
        group.setgName("研发群");
        PersonSignInListActivity persons = Robolectric.buildActivity(PersonSignInListActivity.class,
                new Intent().putExtra("signGroup", group)).setup().get();
        // personNum and signNum are left unset, and the ring is expected to show 0 rather than
        // fail.
        assertEquals(0, ((CirclePercentView) persons.findViewById(R.id.sign_percent)).getProgress());
    }
}
