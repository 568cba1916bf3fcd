package com.cydetia.view.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cydetia.view.common.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.common.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    static void fromPage(Runnable r) throws Exception {
        Thread t = new Thread(() -> { Looper.prepare(); r.run(); }, "JavaBridge");
        t.start(); t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    WebActivity open(int category) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent in = new Intent(app, WebActivity.class).putExtra("category", category)
                .putExtra("web_url", Configuration.getWebUrl(app, R.string.register));
        return Robolectric.buildActivity(WebActivity.class, in).setup().get();
    }
    static DefaultInJavaScript injs(WebActivity a) { return (DefaultInJavaScript) shadowOf((WebView) a.findViewById(R.id.web_wv)).getJavascriptInterface("injs"); }
    static DJJavascriptImpl dj(WebActivity a) { return (DJJavascriptImpl) shadowOf((WebView) a.findViewById(R.id.web_wv)).getJavascriptInterface("dj"); }

    @Test
    public void explore2() throws Exception {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent in = new Intent(app, WebActivity.class).putExtra("category", 10).putExtra("sourceID", "f1").putExtra("sourceType", "feed")
                .putExtra("web_url", Configuration.getWebUrl(app, R.string.register));
        WebActivity a = Robolectric.buildActivity(WebActivity.class, in).setup().get();
        WebView wv = (WebView) a.findViewById(R.id.web_wv);
        String url = shadowOf(wv).getLastLoadedUrl();
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        shadowOf(wv).pushEntryToHistory(url);
        com.cydetia.view.support.DeviceMedia.install();
        fromPage(() -> injs(a).getWebParam("{\"address\":\"abc\"}"));
        for (int id : new int[]{R.id.ll_forward, R.id.ll_tipoff, R.id.ll_browser, R.id.ll_refresh}) {
            a.findViewById(R.id.topbar_right).performClick();
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("dialog " + d + " showing " + (d != null && d.isShowing()));
            android.view.View v = d.findViewById(id);
            System.out.println(" vis " + v.getVisibility());
            v.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            System.out.println(" next " + next + (next == null ? "" : " " + next.getExtras()) + " loaded " + shadowOf(wv).getLastLoadedUrl());
        }
        a.findViewById(R.id.topbar_right).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) d.findViewById(R.id.platform_ll)).getChildAt(0).performClick();
        Session.idleUntil(() -> false);
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("share next " + next + (next == null ? "" : " " + next.getExtras()) + " toast " + ShadowToast.getTextOfLatestToast());
        // file chooser
        final android.net.Uri[][] got = {null};
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> got[0] = v, null);
        org.robolectric.shadows.ShadowActivity.IntentForResult fr = shadowOf(a).getNextStartedActivityForResult();
        System.out.println("chooser " + fr.intent + " rc " + fr.requestCode);
        shadowOf(a).receiveResult(fr.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://x/1")));
        System.out.println("got " + java.util.Arrays.toString(got[0]));
    }

    @Test
    public void explore3() throws Exception {
        Session.login(RuntimeEnvironment.getApplication(), "zhangsan");
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.cydetia.view.common.webview.model.TipoffParam tp = new com.cydetia.view.common.webview.model.TipoffParam();
        tp.setTipoffedMsgID("f1"); tp.setTipoffedMsgType("feed");
        Intent in = new Intent(app, WebActivity.class).putExtra("category", 14).putExtra("tipoff", tp)
                .putExtra("web_url", Configuration.getWebUrl(app, R.string.url_gototipoff));
        WebActivity a = Robolectric.buildActivity(WebActivity.class, in).setup().get();
        WebView wv = (WebView) a.findViewById(R.id.web_wv);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        System.out.println("tipoff loaded " + shadowOf(wv).getLastLoadedUrl());
        in = new Intent(app, WebActivity.class).putExtra("category", 15).putExtra("web_url", Configuration.getWebUrl(app, R.string.url_gototipoff));
        org.robolectric.android.controller.ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, in).setup();
        fromPage(() -> dj(c.get()).showPrompt("{\"type\":1}"));
        c.pause().stop().destroy();
        System.out.println("broadcasts " + shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
    }
}
