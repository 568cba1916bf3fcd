/*
 * Runs on the decode thread's looper: a decode message carries one preview frame with its width
 * and height, and a quit message stops that looper. Each frame is turned when the camera is in
 * portrait, then wrapped by CameraManager as a luminance source. It is binarized and passed to one
 * MultiFormatReader that the handler keeps for its whole life and resets after every try. The
 * outcome goes as decode_succeeded or decode_failed to whatever handler the scan activity returns
 * at that moment.
 */
package com.cydetia.view.common.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydetia.view.common.qrcode.camera.CameraManager;
import com.cydetia.view.common.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.tianan.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame on the decode thread and reports decode_succeeded (with the result
 * and a grey picture of the code) or decode_failed to the scan screen's handler.
 */
final class DecodeHandler extends Handler {

	private final QrcodeScanActivity activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(QrcodeScanActivity activity, Map<DecodeHintType, Object> hints) {
		this.activity = activity;
		multiFormatReader = new MultiFormatReader();
		// The hints are stored in the reader, so decodeWithState below uses them for every frame
		// without being given them again.
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			// The sender packs the frame bytes in obj, the width in arg1 and the height in arg2.
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper looper = Looper.myLooper();
			if (looper != null) {
				looper.quit();
			}
		}
	}

	private void decode(byte[] data, int width, int height) {
		Handler target = activity.getHandler();
		CameraManager manager = CameraManager.get();
		// With no frame or no camera manager there is nothing to decode, so a failure is reported
		// at once, but only if the activity still has a handler.
		if (data == null || manager == null) {
			if (target != null) {
				Message.obtain(target, R.id.decode_failed).sendToTarget();
			}
			return;
		}
		if (manager.isPortrait()) {
			// The preview frame is landscape; turn its luminance plane to match the screen.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Source pixel (x, y) goes to row x, column height-1-y of an image that is
					// height pixels wide, a quarter turn clockwise; for width 4 and height 2,
					// pixel (0,0) goes to index 1 and pixel (0,1) to index 0.
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		Result rawResult = null;
		PlanarYUVLuminanceSource source = null;
		try {
			source = manager.buildLuminanceSource(data, width, height);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// not found in this frame
		} catch (RuntimeException re) {
			// bad frame size
		} finally {
			// The reset runs whatever the outcome, so no state from this frame carries into the
			// next.
			multiFormatReader.reset();
		}
		if (target == null) {
			return;
		}
		if (rawResult != null) {
			Message message = Message.obtain(target, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable(DecodeThread.BARCODE_BITMAP, toBitmap(source));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(target, R.id.decode_failed).sendToTarget();
		}
	}

	private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
	}
}
