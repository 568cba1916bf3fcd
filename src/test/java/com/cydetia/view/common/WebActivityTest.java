/*
 * Exercises WebActivity under Robolectric, where no page script runs, so each test plays the page
 * by calling the two bridge objects the activity registers on its web view under the names "injs"
 * and "dj". Every page call goes through fromPage, which runs it on a separate thread and then
 * drains the main looper so the UI work the call posts has run before the asserts. page builds the
 * activity with a category code, the form_show address and optional key/value extras. loaded fakes
 * the page finishing so the activity's finish-time work runs. The tests cover registration, the
 * per-category callbacks, which addresses get the bridges, the experience login, the share sheet
 * and the file field.
 */
package com.cydetia.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.cydetia.view.common.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.common.ui.FileActivity;
import com.cydetia.view.common.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.common.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.common.webview.model.WebViewUserAgent;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.support.DeviceMedia;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Robolectric runs no page: the tests play the page's part by calling the bridges, as the page would. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * JUnit requires a rule field to be public.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The Robolectric application, used for intents, configured addresses and the user-agent
     * check.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Runs a page's call on a thread of its own with a looper, as the web view's JavaBridge thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The thread gets a Looper before the call so that code in the bridge which builds a
        // Handler on the calling thread does not throw; the looper is never looped, so only work
        // posted to the main thread takes effect.
        Thread t = new Thread(() -> {
            Looper.prepare();
            call.run();
        }, "JavaBridge");
        t.start();
        // join makes the call finish before the idle below, so that whatever it posted to the main
        // looper is already queued.
        t.join();
        // Runs the main-thread tasks the bridge posted, such as finishing or starting an activity,
        // so the caller can assert on them at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.web_wv);
    }

    private static DefaultInJavaScript injs(Activity a) {
        // getJavascriptInterface gives null when no object was added under that name;
        // onlyTheAppsOwnPagesGetTheBridges relies on this.
        return (DefaultInJavaScript) shadowOf(web(a)).getJavascriptInterface("injs");
    }

    private static DJJavascriptImpl dj(Activity a) {
        return (DJJavascriptImpl) shadowOf(web(a)).getJavascriptInterface("dj");
    }

    /**
     * extras are read in pairs as key then value, so page(10, "sourceID", "f1") adds sourceID=f1;
     * an odd count throws at extras[i + 1]. setup drives the activity through create, start and
     * resume.
     */
    private ActivityController<WebActivity> page(int category, String... extras) {
        Intent in = new Intent(app, WebActivity.class).putExtra("category", category)
                .putExtra("web_url", Configuration.getWebUrl(app, R.string.form_show));
        for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(WebActivity.class, in).setup();
    }

    /** What the page loaded last once it has loaded (its scripts leave the web view's address as it was). */
    private static void loaded(WebActivity a) {
        // The page is taken to be the last URL loadUrl was given, and onPageFinished is called
        // with it as the web view would.
        String url = shadowOf(web(a)).getLastLoadedUrl();
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url);
        // Pushing the URL into history makes web(a).getUrl() return it, which the share-sheet test
        // reads.
        shadowOf(web(a)).pushEntryToHistory(url);
    }

    @Test
    public void registerPageHandsTheNewAccountToTheLogin() throws Exception {
        // Tapping register is expected to start the web page for a result.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        IntentForResult reg = shadowOf(login).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity; draining it here makes the
        // read at the end return only what login starts after the result comes back.
        shadowOf(login).getNextStartedActivity();
        WebActivity a = Robolectric.buildActivity(WebActivity.class, reg.intent).setup().get();
        // The activity adds WebViewUserAgent's text to the end of the web view's user agent.
        assertTrue(web(a).getSettings().getUserAgentString().endsWith(new WebViewUserAgent(app).toString()));
        assertEquals(Configuration.getWebUrl(app, R.string.register), shadowOf(web(a)).getLastLoadedUrl());
        assertNotNull(dj(a));

        // The page reports the new account and its password; the activity then sets a result and
        // finishes.
        fromPage(() -> injs(a).registerSuccess("lisi", "123456", "1"));
        assertTrue(a.isFinishing());
        // Hands the web page's result code and intent to login the way the framework would deliver
        // them to onActivityResult.
        shadowOf(login).receiveResult(reg.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // Login acts on the result asynchronously, so the test waits until it has started
        // something.
        Session.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachPageCallbackDoesWhatItsPageMeans() throws Exception {
        Session.login(app, "zhangsan");
        // Three pages with different category codes; each finishes once its success callback has
        // been called.
        WebActivity feedback = page(6).get(), password = page(3).get(), tipoff = page(14).get();
        fromPage(() -> injs(feedback).expFeedBackSuccess());
        fromPage(() -> injs(password).modifyPasswordSuccess("654321"));
        fromPage(() -> injs(tipoff).tipoffSuccess());
        assertTrue(feedback.isFinishing() && password.isFinishing() && tipoff.isFinishing());

        WebActivity profile = page(10).get();
        fromPage(() -> injs(profile).modifyPersonInfoSuccess());
        // After the profile callback the activity sets result code 1 for its caller.
        assertEquals(1, shadowOf(profile).getResultCode());

        WebActivity join = page(10).get();
        fromPage(() -> injs(join).joinWork("c2", "读书会"));
        // joinWork opens QrcodeResultActivity and passes the community ID as joinCommunityID.
        Intent result = shadowOf(join).getNextStartedActivity();
        assertEquals(QrcodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("c2", result.getStringExtra("joinCommunityID"));

        WebActivity file = page(10, "sourceID", "f1").get();
        // The fifth argument, "k1", is what reaches FileActivity as shortChain; the null third and
        // fourth arguments must not stop the open.
        fromPage(() -> injs(file).goOpenFile("d1", "a.pdf", null, null, "k1", "12"));
        Intent open = shadowOf(file).getNextStartedActivity();
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("k1", open.getStringExtra("shortChain"));

        WebActivity state = page(10).get();
        // With history to go back to, historyBack goes back in the web view itself and shows the
        // close button.
        shadowOf(web(state)).setCanGoBack(true);
        fromPage(() -> dj(state).historyBack());
        assertEquals(1, shadowOf(web(state)).getGoBackInvocations());
        assertEquals(View.VISIBLE, state.findViewById(R.id.close_tv).getVisibility());
        shadowOf(web(state)).setCanGoBack(false);
        // Once the page has reported onProgress and the web view has no history, the back button
        // hands back to the page by loading javascript:web.historyBack() rather than going back or
        // closing.
        fromPage(() -> dj(state).statusWindow("{\"type\":\"onProgress\"}"));
        state.findViewById(R.id.goback_tv).performClick();
        assertEquals("javascript:web.historyBack()", shadowOf(web(state)).getLastLoadedUrl());
        fromPage(() -> dj(state).closeWindow());
        assertTrue(state.isFinishing());

        ActivityController<WebActivity> form = page(15);
        // The page raises a prompt of type 1 on a category 15 page; the broadcast is checked only
        // after the activity is destroyed.
        fromPage(() -> dj(form.get()).showPrompt("{\"type\":1}"));
        form.pause().stop().destroy();
        // get(0) expects "serviceform" to be the first broadcast this test sent.
        assertEquals("serviceform", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        WebActivity community = page(10).get();
        // enterCommunity stores the community ID in the cache and starts MainActivity, which is
        // read from the application's shadow and not the activity's.
        fromPage(() -> dj(community).enterCommunity("{\"communityID\":\"c2\",\"communityName\":\"读书会\"}"));
        assertEquals("c2", DJCacheUtil.readCommunityID());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheBridges() {
        WebActivity own = page(10).get();
        // true means the activity dealt with the foreign link itself instead of letting this web
        // view load it.
        assertTrue(shadowOf(web(own)).getWebViewClient().shouldOverrideUrlLoading(web(own), "https://example.com/a"));
        Intent tab = shadowOf(own).getNextStartedActivity(); // a link that leaves the app's pages opens on its own
        assertEquals("https://example.com/a", tab.getStringExtra("web_url"));
        // The web page opened for the foreign link is built from the very intent the first page
        // started.
        WebActivity other = Robolectric.buildActivity(WebActivity.class, tab).setup().get();
        assertNull(dj(other));
        assertNull(injs(other));
        // false lets the web view load the link itself, so foreign pages do not keep opening new
        // activities.
        assertFalse(shadowOf(web(other)).getWebViewClient().shouldOverrideUrlLoading(web(other), "https://example.com/b"));
    }

    @Test
    public void templatePageLogsInTheExperienceAccount() throws Exception {
        WebActivity a = page(17).get();
        // The page hands over an account, its password and a community; the activity logs in with
        // them in the background.
        fromPage(() -> dj(a).enterExperience("{\"username\":\"lisi\",\"password\":\"123456\",\"communityID\":\"c1\"}"));
        // The community ID reaches the cache only after the login finishes, so the test waits on
        // that before checking the experience state and person ID.
        Session.idleUntil(() -> "c1".equals(DJCacheUtil.readCommunityID()));
        assertEquals(Configuration.ExpState.ExpStateNoLogin, Configuration.getMISEXP(app));
        assertEquals("p2", DJCacheUtil.readPersonID(app));
    }

    @Test
    public void shareSheetForwardsTipsOffOpensInBrowserAndRefreshes() throws Exception {
        Session.login(app, "zhangsan");
        WebActivity a = page(10, "sourceID", "f1", "sourceType", "feed").get();
        loaded(a);
        // loaded put the last loaded URL into history, so getUrl gives the address the page was
        // opened at.
        String url = web(a).getUrl(); // the page gets the login; what leaves the app doesn't
        String shared = Configuration.getWebUrl(app, R.string.form_show);
        assertTrue(url.contains("access_token=") && !shared.contains("access_token="));
        int[] operations = {R.id.ll_forward, R.id.ll_tipoff, R.id.ll_browser, R.id.ll_refresh};
        Intent[] started = new Intent[operations.length];
        // The sheet is opened again on each round and the latest dialog is used, so every option
        // is tapped on a fresh sheet.
        for (int i = 0; i < operations.length; i++) {
            a.findViewById(R.id.topbar_right).performClick();
            ShadowDialog.getLatestDialog().findViewById(operations[i]).performClick();
            // Refresh starts nothing, so started[3] stays null and refresh is checked instead
            // through the reload of url.
            started[i] = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(NewActivity.class.getName(), started[0].getComponent().getClassName());
        // The forwarded card holds the address without the token, the same one the browser gets.
        assertEquals(shared, ((TransformCard) started[0].getSerializableExtra("transformCard")).getData());
        // The tip-off page gets the message ID from the sourceID extra.
        assertEquals("f1", ((TipoffParam) started[1].getSerializableExtra("tipoff")).getTipoffedMsgID());
        assertEquals(Uri.parse(shared), started[2].getData());
        assertEquals(url, shadowOf(web(a)).getLastLoadedUrl());

        // The tip-off intent is built into a web page of its own to see what it sends to its page
        // once loaded.
        WebActivity tipoff = Robolectric.buildActivity(WebActivity.class, started[1]).setup().get();
        loaded(tipoff);
        // The activity hands the tip-off's message ID and type to the page by loading an initData
        // call once the page has finished.
        assertEquals("javascript:initData({'tipoffedMsgID':'f1','tipoffedMsgType':'feed'})",
                shadowOf(web(tipoff)).getLastLoadedUrl());
    }

    @Test
    public void fileFieldGetsTheChosenFileOrThePhotoTaken() throws Exception {
        DeviceMedia.install();
        // Each round opens the chooser, checks it, then answers it, and the chosen URIs are kept
        // by round.
        WebActivity a = page(10).get();
        Uri[][] chosen = new Uri[2][];
        for (int i = 0; i < 2; i++) {
            // A final copy of i for the lambda, which cannot capture the changing loop variable.
            int n = i;
            // The callback stands in for the web view's and records the URIs the activity gives
            // the page; the chooser parameters are null.
            shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), v -> chosen[n] = v, null);
            IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
            Intent files = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT); // the files, with the camera first
            Intent camera = (Intent) files.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
            // Round 0 answers with a picked file's content URI; round 1 answers RESULT_OK with no
            // intent, which the activity treats as a photo from the camera.
            shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK,
                    i == 0 ? new Intent().setData(Uri.parse("content://media/external/file/7")) : null);
        }
        assertEquals("content://media/external/file/7", chosen[0][0].toString());
        // For the photo the page gets a file: URI, not a content URI.
        assertEquals("file", chosen[1][0].getScheme());
    }
}
