package com.cydetia.view.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.view.common.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeScanActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void explore() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "wangwu");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        DeviceMedia media = DeviceMedia.install();
        File png = DeviceMedia.pictureFile("Camera", "qr.png");
        HttpClientFactory.download(app, "/api/qrcode_download?communityID=c2", png);
        Uri pic = media.add(png);
        Activity cat = Robolectric.buildActivity(CommunityCategoryActivity.class).setup().get();
        Session.idleUntil(() -> false);
        System.out.println("cat list " + cat);
        android.widget.ListView lv = (android.widget.ListView) cat.findViewById(R.id.category_lv);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.community_scan).performClick();
        Intent next = shadowOf(cat).getNextStartedActivity();
        System.out.println("next " + next);
        QrcodeScanActivity a = Robolectric.buildActivity(QrcodeScanActivity.class, next).setup().get();
        a.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        System.out.println("pick " + pick.intent + " " + pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pic));
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(a).getNextStartedActivity();
        System.out.println("routed " + next + (next == null ? "" : " " + next.getExtras()) + " toast " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void camera() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "wangwu");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        QrcodeScanActivity a = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
        android.view.SurfaceView sv = (android.view.SurfaceView) a.findViewById(R.id.preview_view);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback cb : new java.util.ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        android.hardware.Camera cam = org.robolectric.util.ReflectionHelpers.getField(com.cydetia.view.common.qrcode.camera.CameraManager.get(), "camera");
        android.hardware.Camera.Size s = cam.getParameters().getPreviewSize();
        int w = s.width, h = s.height, side = Math.min(w, h) * 3 / 5;
        System.out.println("preview " + w + "x" + h + " handler " + a.getHandler());
        String text = com.cydetia.view.main.util.Configuration.getWebHost(app) + "/web/portal";
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
        byte[] yuv = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(yuv, (byte) 255);
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) if (m.get(x, y)) yuv[(y + (h - side) / 2) * w + x + (w - side) / 2] = 0;
        shadowOf(cam).invokePreviewCallback(yuv);
        Session.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        System.out.println("routed " + (next == null ? null : next.intent + " " + next.intent.getExtras()));
    }
}
