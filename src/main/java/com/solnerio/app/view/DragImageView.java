/*
 * Shows a bitmap through an image matrix. setImageBitmap fits it centred; then one finger drags it
 * and two fingers pinch it. Every move rebuilds the matrix from the copy saved when the gesture
 * began, plus the offset or scale since then, so changes do not pile up between events. The mode
 * field tracks whether a drag, a zoom or nothing is running.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 浏览大图用的 ImageView：单指拖动、双指缩放。
 */
public class DragImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Limits on the absolute scale, where 1 is one bitmap pixel per screen pixel, not on scale
	 * relative to the fitted size.
	 */
	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 5f;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private int mode = NONE;
	private float oldDist = 1f;
	private Bitmap bitmap;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		// Before the first layout the width is 0, so fitting waits for a posted runnable that runs
		// after layout.
		if (getWidth() > 0) {
			fitCenter();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					fitCenter();
				}
			});
		}
	}

	/** 图片按比例缩放到控件内并居中 */
	private void fitCenter() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// A 2000 x 1000 bitmap in a 1080 x 1920 view gives scale min(0.54, 1.92) = 0.54, a 1080 x
		// 540 image moved down by 690 so it sits in the middle.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 pixels start no zoom, which keeps the ratio from blowing up
			// on a tiny first distance.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					float[] values = new float[9];
					savedMatrix.getValues(values);
					float current = values[Matrix.MSCALE_X];
					float scale = newDist / oldDist;
					// With saved scale 0.54 and fingers spread to ten times their first distance,
					// 5.4 is capped at 5. The applied factor becomes 5 / 0.54, about 9.26, around
					// the finger midpoint.
					float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * scale));
					scale = target / current;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting either finger ends the gesture; the remaining finger does not drag until a
			// new down event.
			mode = NONE;
			break;
		default:
			break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0f;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
