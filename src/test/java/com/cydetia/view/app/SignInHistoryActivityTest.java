/*
 * Robolectric test of the monthly sign-in history. After zhangsan signs in to c1 with a location
 * and the [加油] mood, today's cell on page 500 must carry that mood. Paging to 499 must retitle the
 * month, and the top bar's right button must open the group sign-in list.
 */
package com.cydetia.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.app.ui.GroupSignInListActivity;
import com.cydetia.view.app.ui.SignInHistoryActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import android.support.v4.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SignInHistoryActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsTheMonthsMoodsAndPagesBetweenMonths() throws Exception {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        final boolean[] done = {false};
        ServiceFactory.getSignInService(RuntimeEnvironment.getApplication()).addSignIn("签到", "c1", "31.2,121.5", "[加油]",
                new DataCallbackHandler<Void, Void, MReturnObject>() {
                    @Override
                    public void onHandleFinal() {
                        done[0] = true;
                    }
                });
        assertTrue(Session.idleUntil(() -> done[0]));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInHistoryActivity.class).putExtra("tagName", "签到");
        SignInHistoryActivity activity = Robolectric.buildActivity(SignInHistoryActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Builds the fragment of page 500 and reads the adapter of its day grid.
        ListAdapter days = ((GridView) ((Fragment) pager.getAdapter().instantiateItem(pager, 500)).getView()
                .findViewById(R.id.gridview)).getAdapter();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The expected cell is 7, plus how far the weekday of page 500's calendar lies after
        // Sunday, plus today − 1. For example, a Wednesday (4) and the 10th give 7 + 3 + 9 = 19.
        int cell = 7 + Utils.getSelectCalendar(500).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + today - 1;
        assertTrue(Session.idleUntil(() -> days.getItem(cell) != null));
        assertEquals("[加油]", ((MPersonMood) days.getItem(cell)).getMood());

        pager.setCurrentItem(499);
        Calendar before = Utils.getSelectCalendar(499);
        // Calendar.MONTH counts from 0, hence the + 1; a MONTH of 2 is shown as 03月.
        assertEquals(String.format("%d年%02d月", before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1),
                ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());

        activity.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick(); // today's sign-in of the groups one manages
        assertEquals(GroupSignInListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
