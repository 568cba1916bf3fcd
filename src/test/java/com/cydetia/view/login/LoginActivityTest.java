/*
 * Robolectric tests drive the login screen against the test server set up by the rule: a launcher
 * start that logs in and reaches the main screen, the input checks and the password visibility
 * toggle, an account without a community being sent to community picking, and the register,
 * forgotten-password and demo links, whose web pages report back through the "dj" JavaScript
 * bridge. Each test builds a fresh LoginActivity and clicks its views. Because a login needs the
 * server's answer, each test then waits for a toast or a started activity.
 */
package com.cydetia.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;

import com.cydetia.view.common.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Declared as a JUnit rule, so it wraps every test method below.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Fills both fields without clicking login, so the caller decides when the request goes out.
     */
    private static void type(LoginActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.user_name)).setText(name);
        ((EditText) a.findViewById(R.id.user_password)).setText(password);
    }

    /** Waits for the next activity the screen starts. */
    private static Intent next(ShadowActivity a) throws Exception {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable; the condition both polls and captures.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the intent must be kept on the very
        // poll that finds it; assertTrue turns a wait that never succeeds into a failure.
        assertTrue(Session.idleUntil(() -> (next[0] = a.getNextStartedActivity()) != null));
        return next[0];
    }

    private static DJJavascriptImpl dj(WebActivity a) {
        // Fetches the object the web page registered on its WebView under the name "dj", so tests
        // can call the bridge methods directly as the page's script would.
        return (DJJavascriptImpl) shadowOf((WebView) a.findViewById(R.id.web_wv)).getJavascriptInterface("dj");
    }

    @Test
    public void launcherLogsInAndOpensTheMainScreen() throws Exception {
        // Fails early if Robolectric did not load the app's own application class from the
        // manifest.
        assertEquals(GlobalApplication.class, RuntimeEnvironment.getApplication().getClass());
        // The launch intent is the one the package manager reports for the app's package, so
        // LoginActivity starts with what a launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText("zhangsan");
        ((EditText) activity.findViewById(R.id.user_password)).setText("123456");
        activity.findViewById(R.id.login).performClick();
        Intent next = null;
        // Polls at most 200 times with a 100 ms sleep, about 20 seconds in all, idling the main
        // looper each round so the login callback posted to it can run and start the next screen.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsWrongPasswordAndAnAccountWithoutCommunity() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) a.findViewById(R.id.user_password);
        type(a, "zhangsan", "");
        a.findViewById(R.id.login).performClick();
        // The empty-field toast is read right after the click, without idling, so this check
        // happens synchronously on the click.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        type(a, "zhangsan", "654321");
        a.findViewById(R.id.text_view).performClick();
        // The first click on text_view switches the password field to visible text; the second
        // click restores the masked type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        a.findViewById(R.id.text_view).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        a.findViewById(R.id.login).performClick();
        // Unlike the empty-field case, a wrong password needs the server's answer, so this waits
        // for the toast.
        assertTrue(Session.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // text_clear empties the password field; the name field is not checked here.
        a.findViewById(R.id.text_clear).performClick();
        assertEquals("", password.getText().toString());

        // join_community_switch is on in this build: the account without a community picks one
        type(a, "wangwu", "123456");
        a.findViewById(R.id.login).performClick();
        // Instead of the main screen, this account is sent to CommunityCategoryActivity with
        // category 1, and the login screen finishes itself after handing off.
        Intent pick = next(shadowOf(a));
        assertEquals(CommunityCategoryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("category", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerForgotPasswordAndTheDemo() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.forget).performClick();
        // Only the tail of the URL is compared, so the configured host does not matter.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("web_url").endsWith("/web/forget?type=1&customID=tianan"));

        // the register page reports the new account through the bridge: the login runs with it
        a.findViewById(R.id.register).performClick();
        // Register is started for a result so the web page can hand the new account back.
        ShadowActivity.IntentForResult reg = shadowOf(a).getNextStartedActivityForResult();
        // Robolectric also records a start for result in the plain started list; taking it off
        // here keeps next() below from returning the register intent instead of the main screen.
        shadowOf(a).getNextStartedActivity();
        assertEquals(1, reg.intent.getIntExtra("category", 0));
        assertEquals(Configuration.getWebUrl(a, R.string.register), reg.intent.getStringExtra("web_url"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, reg.intent).setup().get();
        // The bridge message with action -1, a name and a password stands for a finished
        // registration; the web page finishes right after it.
        dj(page).appLogin("{\"action\":-1,\"name\":\"lisi\",\"pwd\":\"123456\"}");
        assertTrue(page.isFinishing());
        // Feeds the web page's result code and data back to the login screen, which then logs in
        // with the reported account; the cached person ID afterwards is the one expected for that
        // account.
        shadowOf(a).receiveResult(reg.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(MainActivity.class.getName(), next(shadowOf(a)).getComponent().getClassName());
        assertEquals("p2", DJCacheUtil.readPersonID(a));

        // the demo: the template list logs in an experience account
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The demo starts from a new login screen; nosubmit opens the template list as a
        // WebActivity with category 17.
        a.findViewById(R.id.nosubmit).performClick();
        Intent demo = shadowOf(a).getNextStartedActivity();
        assertEquals(17, demo.getIntExtra("category", 0));
        page = Robolectric.buildActivity(WebActivity.class, demo).setup().get();
        // enterExperience logs in with the given account and caches the community, and it is the
        // web page, not the login screen, that starts MainActivity.
        dj(page).enterExperience("{\"username\":\"zhaoliu\",\"password\":\"123456\",\"communityID\":\"c2\",\"communityName\":\"读书会\"}");
        assertEquals(MainActivity.class.getName(), next(shadowOf(page)).getComponent().getClassName());
        assertEquals("p4", DJCacheUtil.readPersonID(a));
        assertEquals("c2", DJCacheUtil.readCommunityID());
        // The demo login leaves the experience state at ExpStateNoLogin.
        assertEquals(Configuration.ExpState.ExpStateNoLogin, Configuration.getMISEXP(a));
    }
}
