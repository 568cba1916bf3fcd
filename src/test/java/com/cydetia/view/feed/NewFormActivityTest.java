/*
 * Follows a form preset from opening to posting: IntentUtil.openNewIntent starts NewFormActivity
 * for a preset with the form code, the screen loads the form's edit page, its send button asks the
 * page to submit, and the page's saveFormFeed call through the "injs" JavaScript interface makes
 * the screen finish and start UploadService. The feed then read back from the timeline must carry
 * info type 11, a fixed submitted text and a link to the saved record.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.common.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.NewFormActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.SpannableUtil;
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
public class NewFormActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theFormPageSavesAndTheFeedIsPostedWithItsLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        TopicPreset form = new TopicPreset();
        form.settID("tf1");
        form.settName("报销单");
        form.setCode(IntentUtil.TOPIC_PRESET_FORM);
        // The content holds the form ID, which shows up both in the edit page address and in the
        // record link.
        form.setContent("f42");
        MFeedRange everyone = new MFeedRange();
        everyone.setType(0);
        form.setRange(everyone);
        IntentUtil.openNewIntent(app, form);
        // openNewIntent is given the application context, so the started intent is read off the
        // application's shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewFormActivity activity = Robolectric.buildActivity(NewFormActivity.class, open).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.form_wv);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/web/form_record_edit?formID=f42"));

        activity.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        // The send button only runs the page's submit function; nothing is posted until the page
        // calls back.
        assertEquals("javascript:toSubmit()", shadowOf(page).getLastLoadedUrl());
        ((DefaultInJavaScript) shadowOf(page).getJavascriptInterface("injs")).saveFormFeed("0", "f42", "r7", "报销单");
        // Its result is not asserted; upload below fails if the screen started no UploadService.
        Session.idleUntil(activity::isFinishing);
        Robolectric.buildService(UploadService.class, NewActivityTest.upload(activity)).create().startCommand(0, 1);
        assertTrue(Session.idleUntil(() -> NewActivityTest.told("message_send_success")));

        // Reads page 1 of size 20 for community c1 from the server directly, every filter null,
        // and takes the first feed.
        MFeed posted = ProviderFactory.getFeedHttpProvider(app).findTimelineFeed("c1", 1, 20, null, null, null, null, null, null)
                .getContent().get(0);
        assertEquals("11", posted.getInfoType());
        assertEquals("我刚提交了报销单", SpannableUtil.getText(posted.getContent()));
        assertTrue(posted.getWebs().get(0).getUrl().endsWith("/web/form_record_show?formID=f42&formRecordID=r7"));
    }
}
