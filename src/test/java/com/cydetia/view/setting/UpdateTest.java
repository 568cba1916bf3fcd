/*
 * Serves data that offers version 1.1 with a download URL, runs the update check from settings and
 * accepts the offer. It then checks that the install Intent carries a content Uri and that reading
 * it through the app's ContentResolver gives the same bytes as the downloaded file in the update
 * folder.
 */
package com.cydetia.view.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /** The stand-in's data with a newer version of the app to download. */
    private final String newer = ServerRule.dataWith(data -> data.put("version",
            Map.of("versionCode", 2, "versionName", "1.1", "downloadUrl", "/web/update.apk", "force", false)));

    /**
     * Fields are initialized in declaration order, so newer has set server.data before this rule
     * exists, and the rule's before reads it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theNewVersionReachesTheInstallerAsAnAddressItMayRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.new_version_rl).performClick();
        assertTrue(Session.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background, and peek waits without taking the Intent from the
        // queue.
        assertTrue(Session.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));

        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme()); // a file address may not leave the app from Android 7.0
        // Relies on the Uri's last segment being the file's name in the update folder.
        byte[] apk = Files.readAllBytes(new File(FileUtil.getUpdateFolder(), install.getData().getLastPathSegment()).toPath());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }
}
