/*
 * Robolectric test of the sign-in screen. With the c1 topic config loaded, location permission
 * granted and a GPS fix set, it picks a mood, signs in and waits for the result panel. It then
 * checks the rank, the share of colleagues beaten and the streak. Opening the screen a second time
 * must show the same result, so today's state is expected to be kept across screens.
 */
package com.cydetia.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.libs.coverflow.FancyCoverFlow;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Cast to GlobalApplication for menuWithTagName, which supplies the 签到 menu passed to the
     * screen.
     */
    private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

    @Test
    public void locatesPicksAMoodSignsInAndKeepsTodaysResult() throws Exception {
        Session.login(app, "zhangsan");
        final boolean[] done = {false};
        // The topic config of c1 is loaded first, and the test waits for it before looking up the
        // 签到 menu.
        ServiceFactory.getTopicService(app).loadTopicConfig("c1", new DataCallbackHandler<Void, Void, MPresetMenuConfig>() {
            @Override
            public void onHandleFinal() {
                done[0] = true;
            }
        });
        assertTrue(Session.idleUntil(() -> done[0]));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix at 31.2, 121.5, stamped with the current time, is returned as the last known
        // location once the provider is enabled.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Intent intent = new Intent(app, SigninActivity.class).putExtra("presetMenu", app.menuWithTagName("签到"));
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class, intent).setup().get();
        FancyCoverFlow faces = (FancyCoverFlow) activity.findViewById(R.id.signin_flow);
        // Selects the third mood face before signing in.
        faces.setSelection(2);
        activity.findViewById(R.id.button_signin).performClick();
        View signed = activity.findViewById(R.id.signin_signed);
        // Each round advances the main looper by 100 ms and sleeps 20 ms of real time, so work on
        // other threads can finish. After 400 rounds the loop stops, and the assertion below
        // reports the failure.
        for (int i = 0; i < 400 && signed.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, signed.getVisibility());
        // As the only sign-in of the day, it is expected to rank first and beat 100%.
        assertEquals("第1名", ((TextView) activity.findViewById(R.id.signin_arange)).getText().toString());
        assertEquals("击败了100%的同事", ((TextView) activity.findViewById(R.id.signin_fight)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.signin_continue)).getText().toString().startsWith("已连续签到1天"));

        // today's state is kept: the page opens again on the result
        SigninActivity again = Robolectric.buildActivity(SigninActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.signin_signed).getVisibility());
        assertEquals("第1名", ((TextView) again.findViewById(R.id.signin_arange)).getText().toString());
    }
}
