package com.cydetia.view.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.cydetia.view.common.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.common.multimage.ui.ImageFolerActivity;
import com.cydetia.view.common.multimage.ui.ImageListActivity;
import com.cydetia.view.feed.ui.NewActivity;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ImageFolerActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void explore() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Session.login(app, "zhangsan");
        DeviceMedia media = DeviceMedia.install();
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        for (int i = 0; i < 3; i++) media.addPicture("Camera", "c" + i + ".png", bm);
        media.addPicture("Screenshots", "s.png", bm);
        Activity n = Robolectric.buildActivity(Activity.class).setup().get();
        final java.util.List<String> got = new java.util.ArrayList<>();
        com.cydetia.view.other.imagepicker.ImagePickerUtils picker = new com.cydetia.view.other.imagepicker.ImagePickerUtils(n, new com.cydetia.view.other.imagepicker.ImagePickerUtils.OnCapturePrepare() {
            public void onCapture(String file) { got.add(file); }
            public void onCapture(java.util.List<String> files) { got.addAll(files); }
        });
        picker.openGallery(3);
        IntentForResult r = shadowOf(n).getNextStartedActivityForResult();
        System.out.println("open " + r.intent + " " + r.requestCode + " " + r.intent.getExtras());
        ImageFolerActivity f = Robolectric.buildActivity(ImageFolerActivity.class, r.intent).setup().get();
        Session.idleUntil(() -> ((ListView) f.findViewById(R.id.images_lv)).getAdapter() != null);
        ListView lv = (ListView) f.findViewById(R.id.images_lv);
        System.out.println("folders " + lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(1);
        IntentForResult r2 = shadowOf(f).getNextStartedActivityForResult();
        System.out.println("list " + r2.intent.getExtras());
        ImageListActivity l = Robolectric.buildActivity(ImageListActivity.class, r2.intent).setup().get();
        GridView gv = (GridView) l.findViewById(R.id.images_gv);
        for (int i = 0; i < 2; i++) gv.getAdapter().getView(i, null, gv).findViewById(R.id.list_item_cb).performClick();
        System.out.println("send label " + ((com.cydetia.view.common.widget.TrackBackGroundButton) l.findViewById(R.id.btn_send)).getLeftText().getText());
        l.findViewById(R.id.tv_preview).performClick();
        IntentForResult r3 = shadowOf(l).getNextStartedActivityForResult();
        ImageBrowseActivity b = Robolectric.buildActivity(ImageBrowseActivity.class, r3.intent).setup().get();
        b.findViewById(R.id.btn_send).performClick();
        Session.idleUntil(b::isFinishing);
        Intent res = shadowOf(b).getResultIntent();
        System.out.println("browse result " + shadowOf(b).getResultCode() + " " + (res == null ? null : res.getStringArrayListExtra("image_paths")));
        shadowOf(l).receiveResult(r3.intent, shadowOf(b).getResultCode(), res);
        System.out.println("list finishing " + l.isFinishing() + " " + shadowOf(l).getResultCode());
        shadowOf(f).receiveResult(r2.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        System.out.println("folder finishing " + f.isFinishing() + " " + shadowOf(f).getResultCode());
        System.out.println("picker " + picker.onActivityResult(r.requestCode, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent()) + " " + got);
    }
}
