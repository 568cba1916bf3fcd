package com.cydetia.view.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.common.ui.FileActivity;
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

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void explore() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        File src = new File(app.getCacheDir(), "报告.pdf");
        Files.write(src.toPath(), "%PDF-1.4 hello".getBytes());
        String json = HttpClientFactory.upload(app, "/api/file_upload", new java.util.HashMap<String, Object>(), "file", src);
        System.out.println("upload " + json);
        MAttachment att = JSONUtil.parseJSON(json, MAttachment.class);
        Intent in = new Intent(app, FileActivity.class).putExtra("CATEGORY", 1).putExtra("mAttachment", att).putExtra("sourceID", "f1").putExtra("sourceType", "feed");
        FileActivity a = Robolectric.buildActivity(FileActivity.class, in).setup().get();
        View open = a.findViewById(R.id.file_open);
        Session.idleUntil(() -> open.getVisibility() == View.VISIBLE);
        System.out.println("open vis " + open.getVisibility() + " name " + ((android.widget.TextView) a.findViewById(R.id.file_name)).getText() + " size " + ((android.widget.TextView) a.findViewById(R.id.file_size)).getText() + " toast " + ShadowToast.getTextOfLatestToast());
        open.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        System.out.println("view " + view + " " + (view == null ? "" : new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()))));
        a.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        Session.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.platform_ll) != null);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        ((android.view.ViewGroup) d.findViewById(R.id.platform_ll)).getChildAt(4).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        System.out.println("share " + share + " " + (share == null ? "" : share.getExtras()));
        Intent inner = share.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("inner " + inner + " " + inner.getExtras());
    }
}
