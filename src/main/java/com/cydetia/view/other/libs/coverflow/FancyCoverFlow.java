package com.cydetia.view.other.libs.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.cydetia.view.tianan.R;

/**
 * A Gallery drawn as a cover flow: the items beside the selected one are turned, shrunk, faded
 * and paled, the more the further they are from the middle, up to the full "unselected" effect at
 * the action distance.
 * <p>
 * Attributes (styleable FancyCoverFlow) and setters: unselectedAlpha (1 = opaque),
 * unselectedSaturation (1 = full colour), unselectedScale (1 = full size), maxRotation (degrees
 * round the vertical axis), scaleDownGravity (where a shrunk item sits: 0 top, 0.5 middle,
 * 1 bottom) and actionDistance (pixels from the middle where the effect is full;
 * {@link #ACTION_DISTANCE_AUTO} = one item's width).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	/** Action distance meaning "the width of the item". */
	public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

	private float unselectedAlpha = 0.3f;

	private float unselectedSaturation = 0.0f;

	private float unselectedScale = 0.75f;

	private int maxRotation = 75;

	private float scaleDownGravity = 0.5f;

	private int actionDistance = ACTION_DISTANCE_AUTO;

	private final Camera transformationCamera = new Camera();

	private final ColorMatrix colorMatrix = new ColorMatrix();

	private final Paint layerPaint = new Paint();

	public FancyCoverFlow(Context context) {
		super(context);
		init();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		applyXmlAttributes(attrs);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		applyXmlAttributes(attrs);
	}

	private void init() {
		setStaticTransformationsEnabled(true);
		setChildrenDrawingOrderEnabled(true);
		super.setUnselectedAlpha(1.0f);
	}

	private void applyXmlAttributes(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
		actionDistance = a.getInteger(R.styleable.FancyCoverFlow_actionDistance, ACTION_DISTANCE_AUTO);
		scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, scaleDownGravity);
		maxRotation = a.getInteger(R.styleable.FancyCoverFlow_maxRotation, maxRotation);
		unselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, unselectedAlpha);
		unselectedSaturation = a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, unselectedSaturation);
		unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, unselectedScale);
		a.recycle();
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		this.unselectedAlpha = unselectedAlpha;
		invalidate();
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
		invalidate();
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
		invalidate();
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
		invalidate();
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
		invalidate();
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
		invalidate();
	}

	/**
	 * How far a child is from the middle, -1 (left, at the action distance or beyond) to 1
	 * (right).
	 */
	private float getEffectAmount(View child) {
		int coverFlowCenter = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int distance = actionDistance == ACTION_DISTANCE_AUTO ? child.getWidth() : actionDistance;
		if (distance <= 0) {
			return 0;
		}
		float amount = (childCenter - coverFlowCenter) / (float) distance;
		return Math.max(-1f, Math.min(1f, amount));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float effect = getEffectAmount(child);
		float magnitude = Math.abs(effect);
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);

		t.setAlpha(1 - (1 - unselectedAlpha) * magnitude);

		Matrix matrix = t.getMatrix();
		int width = child.getWidth();
		int height = child.getHeight();

		if (maxRotation != 0) {
			transformationCamera.save();
			transformationCamera.rotateY(-maxRotation * effect);
			transformationCamera.getMatrix(matrix);
			transformationCamera.restore();
			matrix.preTranslate(-width / 2f, -height / 2f);
			matrix.postTranslate(width / 2f, height / 2f);
		}

		float scale = 1 - (1 - unselectedScale) * magnitude;
		if (scale != 1f) {
			matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float saturation = 1 - (1 - unselectedSaturation) * Math.abs(getEffectAmount(child));
		if (saturation >= 1f) {
			return super.drawChild(canvas, child, drawingTime);
		}
		colorMatrix.setSaturation(Math.max(0f, saturation));
		layerPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		int save = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), layerPaint);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(save);
		return result;
	}

	/**
	 * Draws the selected child last, so it lies over its neighbours.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int selected = getSelectedItemPosition() - getFirstVisiblePosition();
		if (selected < 0 || selected >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return selected;
		}
		return i >= selected ? i + 1 : i;
	}
}
