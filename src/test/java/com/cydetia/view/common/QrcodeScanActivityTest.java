/*
 * Tests how QrcodeScanActivity decodes QR codes and routes each kind. Pictures come from the
 * server's community invite code or from QRCodeWriter output drawn into bitmaps and added through
 * DeviceMedia. The scanPicture helper presses the gallery button, answers the ACTION_PICK with the
 * picture's Uri, runs the main looper and returns the next started intent. The camera test instead
 * fires surface creation, builds a YUV frame with a code in its luminance plane, and feeds it
 * through the shadow camera's preview callback.
 */
package com.cydetia.view.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.view.common.qrcode.camera.CameraManager;
import com.cydetia.view.common.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.common.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.support.DeviceMedia;
import com.cydetia.view.support.ServerRule;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Native graphics: the pictures are decoded for real, so ZXing reads their pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeScanActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private DeviceMedia media;

    @Before
    public void setUp() {
        // Every media source reports a 200 ms duration with no preparation delay, so the scan
        // beep's player can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the beep
        media = DeviceMedia.install();
        Session.login(app, "wangwu");
    }

    /** Chooses the picture in the gallery ("相册") and returns what the screen started then. */
    private static Intent scanPicture(QrcodeScanActivity a, Uri picture) {
        a.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Lets work posted to the main looper after the pick run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private Uri codePicture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bm = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Each matrix bit becomes one black or white pixel, one pixel per module cell at 240×240.
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) bm.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        // The file name comes from the text's hash, so different texts get different files.
        return media.addPicture("Download", text.hashCode() + ".png", bm);
    }

    @Test
    public void communityCodeFromTheGalleryOpensItsJoinPage() throws Exception {
        File code = DeviceMedia.pictureFile("Download", "c2.png"); // the invite code saved from the server
        // The server's invite code for community c2 is saved as a gallery picture.
        HttpClientFactory.download(app, app.getString(R.string.qrcode_download) + "?communityID=c2", code);
        Activity category = Robolectric.buildActivity(CommunityCategoryActivity.class).setup().get();
        ListView lv = (ListView) category.findViewById(R.id.category_lv);
        // The scanner is opened from the first row's scan button of the community category list,
        // and its started intent is reused.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.community_scan).performClick();
        QrcodeScanActivity a = Robolectric.buildActivity(QrcodeScanActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();

        Intent join = scanPicture(a, media.add(code));
        assertEquals(QrcodeResultActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("c2", join.getStringExtra("joinCommunityID"));
    }

    @Test
    public void eachKindOfCodeGoesItsWayAndAPictureWithoutOneSaysSo() throws Exception {
        QrcodeScanActivity a = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
        // A link carrying groupID g2 leads to a join intent for that group.
        Intent group = scanPicture(a, codePicture("http://example.com/join?communityID=c1&groupID=g2"));
        assertEquals("g2", group.getStringExtra("joinGroupID"));
        Intent web = scanPicture(a, codePicture("https://example.com/page"));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A plain https page opens WebActivity without a category extra, so the default -1 comes
        // back.
        assertEquals(-1, web.getIntExtra("category", -1));

        scanPicture(a, codePicture("just some text"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Text that is not a link gets the "暂不支持扫描此二维码" prompt.
        assertEquals("暂不支持扫描此二维码", shadowOf(prompt).getMessage().toString());

        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        scanPicture(a, media.addPicture("Download", "blank.png", blank));
        // A picture with no code in it ends in a "选择文件失败" toast.
        assertEquals("选择文件失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraFrameWithASiteCodeOpensThePortalPage() throws Exception {
        QrcodeScanActivity a = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
        FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Iterates over a copy, so callbacks that change the holder's list during surfaceCreated
        // do not disturb the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        // The open Camera is read from the CameraManager singleton's "camera" field by reflection.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code takes three fifths of the shorter preview side; for a 640×480 preview, side is
        // 480 × 3 / 5 = 288.
        int w = size.width, h = size.height, side = Math.min(w, h) * 3 / 5;
        String site = Configuration.getWebHost(app) + "/web/portal";
        BitMatrix m = new QRCodeWriter().encode(site, BarcodeFormat.QR_CODE, side, side);
        // A YUV 4:2:0 frame is w×h luminance bytes plus half as many chroma bytes, hence w*h*3/2;
        // 255 makes it all white.
        byte[] frame = new byte[w * h * 3 / 2]; // YUV: the code drawn in the luminance plane
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++) if (m.get(x, y)) frame[(y + (h - side) / 2) * w + x + (w - side) / 2] = 0;
        shadowOf(camera).invokePreviewCallback(frame);

        // Decoding finishes asynchronously, so the test waits until an activity has been started.
        Session.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent portal = shadowOf(a).getNextStartedActivity();
        assertEquals(10, portal.getIntExtra("category", -1));
        // A code for the configured web host's portal opens with category 10 and the scanned URL
        // as web_url.
        assertEquals(site, portal.getStringExtra("web_url"));
    }
}
