package com.cydetia.view.common.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.view.common.qrcode.camera.CameraManager;
import com.cydetia.view.tianan.R;

/**
 * Laid over the camera preview of the scan screen: darkens everything outside the framing square,
 * draws the square's corners and a laser line moving down through it, and, once a code is read,
 * shows the captured frame in the square.
 * <p>
 * The square is the camera's framing rect ({@link CameraManager#getFramingRect()}), so it matches
 * the part of the frame that is decoded; before the camera is set up it is a centred square of
 * 5/8 of the shorter side. Colours: R.color.viewfinder_mask, result_view, viewfinder_frame and
 * viewfinder_laser.
 */
public class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Rect fallbackFrame = new Rect();

	private final int maskColor;

	private final int resultColor;

	private final int frameColor;

	private final int laserColor;

	private final float density;

	private Bitmap resultBitmap;

	private int laserTop = -1;

	@SuppressWarnings("deprecation")
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		resultColor = getResources().getColor(R.color.result_view);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
		density = getResources().getDisplayMetrics().density;
	}

	private Rect getFrame() {
		CameraManager manager = CameraManager.get();
		if (manager != null) {
			Rect frame = manager.getFramingRect();
			if (frame != null) {
				return frame;
			}
		}
		int w = getWidth();
		int h = getHeight();
		int side = Math.min(w, h) * 5 / 8;
		int left = (w - side) / 2;
		int top = (h - side) / 2;
		fallbackFrame.set(left, top, left + side, top + side);
		return fallbackFrame;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		Rect frame = getFrame();

		// The area outside the square.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// The frame the code was read from, shown in the square.
			paint.setAlpha(0xFF);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			return;
		}

		// Corners of the square.
		paint.setColor(frameColor);
		int len = (int) (16 * density);
		int thick = (int) Math.max(2, 3 * density);
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

		// The laser line moves down a few pixels per frame and starts again at the top.
		if (laserTop < frame.top || laserTop > frame.bottom - thick) {
			laserTop = frame.top;
		}
		paint.setColor(laserColor);
		canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + Math.max(1, density * 1.5f), paint);
		laserTop += (int) Math.max(2, 3 * density);

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Goes back to scanning: drops the captured frame and redraws.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Shows the frame a code was read from in the square, instead of the laser.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
