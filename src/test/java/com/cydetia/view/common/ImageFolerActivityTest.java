/*
 * Tests the multi-image picker flow. DeviceMedia installs fake device pictures, and
 * ImagePickerUtils runs from a bare host activity, collecting delivered paths in picked through
 * both OnCapturePrepare overloads. The first test walks from the folder list to the grid and then
 * the preview. Each screen's result is handed back by hand with answer, and the folder screen's
 * result ends in picker.onActivityResult. The other tests check the nine-picture limit and the
 * start index in the preview, and the camera path with and without a crop.
 */
package com.cydetia.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.common.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.common.multimage.ui.ImageFolerActivity;
import com.cydetia.view.common.multimage.ui.ImageListActivity;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.other.imagepicker.ImagePickerOption;
import com.cydetia.view.other.imagepicker.ImagePickerUtils;
import com.cydetia.view.support.DeviceMedia;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageFolerActivityTest {
    private DeviceMedia media;
    private Activity host;
    /**
     * Receives paths from both the single-file and the list callback, so its size counts every
     * delivered picture.
     */
    private final List<String> picked = new ArrayList<>();
    private ImagePickerUtils picker;
    /**
     * A 40×30 bitmap, filled red in setUp, used for every fake picture.
     */
    private final Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        media = DeviceMedia.install();
        red.eraseColor(Color.RED);
        host = Robolectric.buildActivity(Activity.class).setup().get(); // the compose screen
        picker = new ImagePickerUtils(host, new ImagePickerUtils.OnCapturePrepare() {
            @Override
            public void onCapture(String file) {
                picked.add(file);
            }

            @Override
            public void onCapture(List<String> files) {
                picked.addAll(files);
            }
        });
    }

    /** Hands the screen's result to the one that started it. */
    private static void answer(Activity from, Activity to, IntentForResult started) {
        // Passes the finished screen's result code and data to the starter, with the original
        // request intent so the starter's onActivityResult sees the matching request.
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void picksAcrossFolderGridAndPreviewAndSendsBackPreparedCopies() throws Exception {
        // Three pictures in Camera and one in Screenshots give two folders.
        for (int i = 0; i < 3; i++) media.addPicture("Camera", "c" + i + ".png", red);
        media.addPicture("Screenshots", "s.png", red);
        picker.openGallery(3); // three pictures are in the feed already
        IntentForResult toFolders = shadowOf(host).getNextStartedActivityForResult();
        ImageFolerActivity folders = Robolectric.buildActivity(ImageFolerActivity.class, toFolders.intent).setup().get();
        ListView lv = (ListView) folders.findViewById(R.id.images_lv);
        // The folder list's adapter appears only after idling, so the test waits for it before
        // counting.
        Session.idleUntil(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());

        shadowOf(lv).performItemClick(1); // Camera
        IntentForResult toGrid = shadowOf(folders).getNextStartedActivityForResult();
        ImageListActivity grid = Robolectric.buildActivity(ImageListActivity.class, toGrid.intent).setup().get();
        GridView gv = (GridView) grid.findViewById(R.id.images_gv);
        // Ticking the first two grid pictures gives "发送(5/9)": 3 already in the feed + 2 chosen =
        // 5, out of a limit of 9.
        for (int i = 0; i < 2; i++) gv.getAdapter().getView(i, null, gv).findViewById(R.id.list_item_cb).performClick();
        assertEquals("发送(5/9)", ((TrackBackGroundButton) grid.findViewById(R.id.btn_send)).getLeftText().getText().toString());

        grid.findViewById(R.id.tv_preview).performClick();
        IntentForResult toPreview = shadowOf(grid).getNextStartedActivityForResult();
        ImageBrowseActivity preview = Robolectric.buildActivity(ImageBrowseActivity.class, toPreview.intent).setup().get();
        preview.findViewById(R.id.btn_send).performClick();
        // Waits for the preview's send to finish it before reading its result.
        Session.idleUntil(preview::isFinishing);
        // Results travel back in order: preview to grid, grid to folders, and then folders to the
        // picker.
        answer(preview, grid, toPreview);
        answer(grid, folders, toGrid);
        picker.onActivityResult(toFolders.requestCode, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());

        // Exactly the two ticked pictures arrive.
        assertEquals(2, picked.size());
        for (String path : picked) { // scaled-down copies in the upload folder, not the originals
            // Each delivered path lies in the upload-picture folder, the same parent as
            // FileUtil.findUploadPicture gives.
            assertEquals(FileUtil.findUploadPicture("x").getParent(), new File(path).getParent());
        }
    }

    @Test
    public void previewCountsThePicturesChosenBefore() {
        // 8 pictures are already chosen elsewhere and none in this preview, so one more reaches
        // the limit of 9.
        Intent in = new Intent(host, ImageBrowseActivity.class).putExtra("haveSelectedCount", 8)
                .putExtra(ImageBrowseActivity.EXTRA_IMAGES, new ArrayList<>(Arrays.asList("/a.png", "/b.png")))
                .putExtra(ImageBrowseActivity.EXTRA_SELECTED_IMAGES, new ArrayList<String>());
        ImageBrowseActivity preview = Robolectric.buildActivity(ImageBrowseActivity.class, in).setup().get();
        preview.findViewById(R.id.cb_choose).performClick(); // the ninth
        assertTrue(preview.findViewById(R.id.cb_choose).isSelected());
        ((ViewPager) preview.findViewById(R.id.image_vp)).setCurrentItem(1);
        // The second picture would be a tenth, so it stays unticked and a limit toast is shown.
        preview.findViewById(R.id.cb_choose).performClick(); // a tenth is refused
        assertFalse(preview.findViewById(R.id.cb_choose).isSelected());
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewOpensAtALaterPictureWithNothingChosen() {
        // Without EXTRA_SELECTED_IMAGES, the preview starts at EXTRA_INDEX with no picture ticked.
        Intent in = new Intent(host, ImageBrowseActivity.class).putExtra(ImageBrowseActivity.EXTRA_INDEX, 1)
                .putExtra(ImageBrowseActivity.EXTRA_IMAGES, new ArrayList<>(Arrays.asList("/a.png", "/b.png")));
        ImageBrowseActivity preview = Robolectric.buildActivity(ImageBrowseActivity.class, in).setup().get();
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.image_vp)).getCurrentItem());
        assertFalse(preview.findViewById(R.id.cb_choose).isSelected());
    }

    @Test
    public void takesAPhotoAndCropsIt() throws Exception {
        picker.openCapture();
        IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A RESULT_OK with null data is enough: the camera writes to a file the picker chose, so
        // no returned Intent is needed.
        picker.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, picked.size()); // no crop asked: the photo itself

        // 144 reappears below as the crop's outputX.
        picker.open(new ImagePickerOption(1, 1, 144, 144));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        camera = shadowOf(host).getNextStartedActivityForResult();
        picker.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // With a crop asked for, the camera's OK starts the crop instead of delivering the photo.
        IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(144, crop.intent.getIntExtra("outputX", 0));
        picker.onActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        assertEquals(2, picked.size());
        // The cropped picture is delivered from the folder FileUtil.findOpenFile points to.
        assertEquals(FileUtil.findOpenFile("x").getParent(), new File(picked.get(1)).getParent());

        // A cancelled crop delivers nothing; only the cancelled camera's return value is checked,
        // and it is IMAGE_PICKER_CANCEL.
        picker.onActivityResult(crop.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(ImagePickerUtils.IMAGE_PICKER_CANCEL, picker.onActivityResult(camera.requestCode, Activity.RESULT_CANCELED, null));
    }
}
