package com.cydetia.view.common.qrcode.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scan screen's camera: opens it on the preview surface, picks a preview size near the
 * screen's, hands single preview frames to the decoder and keeps auto focus going. One instance
 * per process ({@link #init(Context)} then {@link #get()}).
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();

	private static final int MIN_FRAME = 240;
	private static final int MAX_FRAME = 800;
	/** Pause between two focus requests. */
	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null && cameraResolution != null) {
				Message message = previewHandler.obtainMessage(previewMessage, cameraResolution.x,
						cameraResolution.y, data);
				message.sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
				autoFocusHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	private CameraManager(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	/** Makes the single instance (once). */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	/** The instance made by {@link #init(Context)}, or null before it. */
	public static CameraManager get() {
		return cameraManager;
	}

	/** True while the screen is taller than wide: the preview is turned by 90 degrees. */
	public boolean isPortrait() {
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Opens the camera (once) and shows its preview on the holder.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			configure(camera);
		}
		camera.setPreviewDisplay(holder);
	}

	/** Stops the preview and releases the camera. */
	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to the handler as message what (arg1 width, arg2 height, obj
	 * the YUV bytes).
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** Focuses once; when done the handler gets message what a moment later. */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// No focus on this camera: the preview goes on unfocused.
				Log.w(TAG, "auto focus failed", e);
				autoFocusHandler = null;
			}
		}
	}

	/**
	 * The square in screen coordinates where the code should be held (the view finder draws it).
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			int side = Math.min(screen.x, screen.y) * 5 / 8;
			side = Math.max(MIN_FRAME, Math.min(MAX_FRAME, side));
			side = Math.min(side, Math.min(screen.x, screen.y));
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing square in the coordinates of the (turned, in portrait) preview frame.
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			Point screen = getScreenResolution();
			Point preview = cameraResolution == null ? screen : cameraResolution;
			int previewWidth = isPortrait() ? preview.y : preview.x;
			int previewHeight = isPortrait() ? preview.x : preview.y;
			rect.left = rect.left * previewWidth / screen.x;
			rect.right = rect.right * previewWidth / screen.x;
			rect.top = rect.top * previewHeight / screen.y;
			rect.bottom = rect.bottom * previewHeight / screen.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * Luminance source of the framing square of a preview frame (already turned for portrait).
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = new Rect(getFramingRectInPreview());
		rect.intersect(0, 0, width, height);
		if (rect.width() <= 0 || rect.height() <= 0) {
			rect.set(0, 0, width, height);
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(),
				false);
	}

	private Point getScreenResolution() {
		if (screenResolution == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenResolution = new Point(Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels));
		}
		return screenResolution;
	}

	private void configure(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Point screen = getScreenResolution();
		// The camera's sizes are landscape; in portrait the screen is compared turned.
		Point wanted = isPortrait() ? new Point(screen.y, screen.x) : screen;
		cameraResolution = findBestPreviewSize(parameters, wanted);
		if (cameraResolution != null) {
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		} else {
			Camera.Size size = parameters.getPreviewSize();
			cameraResolution = size == null ? wanted : new Point(size.width, size.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			Log.w(TAG, "camera refused the parameters", e);
		}
		if (isPortrait()) {
			camera.setDisplayOrientation(90);
		}
	}

	private static Point findBestPreviewSize(Camera.Parameters parameters, Point wanted) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		Camera.Size best = null;
		long bestDiff = Long.MAX_VALUE;
		for (Camera.Size size : sizes) {
			long diff = Math.abs(size.width - wanted.x) + (long) Math.abs(size.height - wanted.y);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = size;
			}
		}
		return best == null ? null : new Point(best.width, best.height);
	}
}
