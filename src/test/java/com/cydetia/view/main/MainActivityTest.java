package com.cydetia.view.main;

import static org.junit.Assert.assertEquals;

import android.widget.TabWidget;
import android.widget.TextView;

import com.cydetia.view.main.ui.MainActivity;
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
public class MainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsTheFourTabs() throws Exception {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.idleUntil(() -> false);
        TabWidget tabs = activity.getTabHost().getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("DBG tab " + tabs.getChildTabViewAt(i).getTag() + " " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText()+ " " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.icon)).getText());
        }
        for (String t : new String[] {"1", "2", "4", "3"}) {
            activity.getTabHost().setCurrentTabByTag(t);
            Session.idleUntil(() -> false);
            android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(t);
            System.out.println("DBG frag " + t + " " + f + " view=" + (f == null ? null : f.getView()) + " resumed=" + (f == null ? null : f.isResumed()));
        }
    }
}
