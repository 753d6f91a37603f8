/*
 * Draws the scan overlay from CameraManager's framing rect on each onDraw, and animates by
 * invalidating only the frame area again every 20 ms. laserTop holds the animation state and moves
 * down 5 px per frame. Until setCameraManager is called, or while the rect is unavailable, nothing
 * is drawn and the animation loop does not start.
 */
package com.solnerio.app.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solnerio.app.qrcode.camera.CameraManager;

/**
 * 盖在相机预览上的取景框：框外半透明遮罩，四角标记，框内一条上下移动的扫描线。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = Color.parseColor("#FF8830");
	private static final int LASER_STEP = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cornerLength;
	private final int cornerWidth;
	private CameraManager cameraManager;
	private int laserTop = -1;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		cornerLength = (int) (20 * density);
		cornerWidth = (int) (4 * density);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	/** 重新开始画取景框（扫描线从顶部开始） */
	public void drawViewfinder() {
		laserTop = -1;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		// Four mask bands cover the areas above, left of, right of and below the frame; the right
		// and bottom bands start one pixel past the frame edge.
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(CORNER_COLOR);
		// Each corner is two bars inside the frame, cornerLength long and cornerWidth thick; at
		// density 3 these are 60 by 12 px.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// Sends the line back to the top when it is new (-1) or has reached the bottom corner
		// strip. In a 675 px frame at density 3, it wraps after 133 steps of 5 px.
		if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
			laserTop = frame.top;
		}
		// The scan line is 2 px tall, inset by cornerWidth on each side, and drawn in the corner
		// colour still set on the paint.
		canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + 2, paint);
		laserTop += LASER_STEP;

		// Only the frame area is redrawn on the next tick, and the mask outside it is not
		// repainted.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
