/*
 * Owns the single Camera instance and the geometry derived from it. openDriver opens the camera,
 * chooses a preview size and focus mode, and sets a 90-degree display rotation; startPreview and
 * stopPreview track the previewing flag that guards frame and focus requests. Frames are delivered
 * one at a time through one-shot callbacks to a caller's Handler, and buildLuminanceSource crops
 * them to the viewfinder rect. Screen and camera resolutions are set in openDriver, so the rect
 * getters return null before it runs. closeDriver clears the cached rects so they are recomputed
 * on the next open.
 */
package com.solnerio.app.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的摄像头：打开、预览、对焦，按需取一帧预览数据交给解码线程。
 * 界面为竖屏，预览帧是横向的，解码前先把帧旋转 90 度，取景框也换算到旋转后的帧坐标。
 */
public class CameraManager {

	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 1000;

	private final Context context;
	private Camera camera;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private boolean autoFocusSupported;

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开摄像头并把预览显示到 holder 上
	 *
	 * @throws IOException 摄像头无法打开或无法显示预览
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// An open camera is reused, so openDriver can be called again for a new surface
			// without reopening it.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// This must be set before findBestPreviewSize, which reads it.
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
		Camera.Parameters parameters = camera.getParameters();
		cameraResolution = findBestPreviewSize(parameters);
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		List<String> focusModes = parameters.getSupportedFocusModes();
		// Auto focus is turned on only when the device supports it; otherwise requestAutoFocus
		// does nothing.
		autoFocusSupported = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
		if (autoFocusSupported) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
		// Only the on-screen preview is rotated; frame data stays landscape, which is why the
		// decoder rotates each frame itself.
		camera.setDisplayOrientation(90);
	}

	/** 关闭摄像头 */
	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Resetting the flag and rects means a later openDriver starts from clean geometry.
			previewing = false;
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
			// Clears any pending one-shot callback so that no frame arrives after the preview
			// stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取一帧预览数据，以 message 发给 handler：arg1 宽、arg2 高、obj 为 byte[] 数据
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			// A one-shot callback delivers at most one frame per call, so the decoder must request
			// the next frame after every attempt.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler != null && cameraResolution != null) {
						// The width and height sent are the configured preview size, not values
						// read from the frame.
						handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * 对焦一次，完成后把 message 发给 handler
	 */
	public void requestAutoFocus(final Handler handler, final int message) {
		if (camera != null && previewing && autoFocusSupported) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (handler != null) {
							// The next focus request is scheduled 1.5 s after each focus ends,
							// whether it succeeded or not, which makes a periodic refocus loop for
							// as long as the handler keeps asking.
							handler.sendEmptyMessageDelayed(message, 1500L);
						}
					}
				});
			} catch (RuntimeException e) {
				// 对焦失败时不再重试，继续按当前焦距解码
			}
		}
	}

	/** 屏幕上取景框的位置：居中的正方形 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			if (screenResolution == null) {
				return null;
			}
			// Five eighths of the short side, held to the range 240 to 1000. For a 1080x1920
			// screen: 1080*5/8 = 675, left (1080-675)/2 = 202, top (1920-675)/2 = 622.
			int size = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
			size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
			// Keeps the 240 minimum from making the frame larger than a very small screen.
			size = Math.min(size, Math.min(screenResolution.x, screenResolution.y));
			int left = (screenResolution.x - size) / 2;
			int top = (screenResolution.y - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/** 取景框换算到旋转为竖向后的预览帧坐标 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect frame = getFramingRect();
			if (frame == null || cameraResolution == null) {
				return null;
			}
			Rect rect = new Rect(frame);
			// 旋转后帧宽为 cameraResolution.y，高为 cameraResolution.x
			rect.left = rect.left * cameraResolution.y / screenResolution.x;
			rect.right = rect.right * cameraResolution.y / screenResolution.x;
			rect.top = rect.top * cameraResolution.x / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * 用取景框内的数据构造亮度源，data 为已旋转成竖向的帧
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		// Clamps the crop inside the frame data, because PlanarYUVLuminanceSource rejects a crop
		// that runs past the data's edges.
		int left = Math.max(0, rect.left);
		int top = Math.max(0, rect.top);
		int w = Math.min(rect.width(), width - left);
		int h = Math.min(rect.height(), height - top);
		return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
	}

	/** 选与屏幕（竖屏时宽高对调）比例最接近、且面积最接近的预览尺寸 */
	private Point findBestPreviewSize(Camera.Parameters parameters) {
		// Compares long and short sides so orientation does not matter. The ratio difference is
		// weighted ten times the relative area difference. For a 1920x1080 screen (ratio 1.778),
		// 1920x1080 scores 0, 1280x720 scores about 0.556, and 1600x1200 scores 4.44 + 0.074.
		int screenLong = Math.max(screenResolution.x, screenResolution.y);
		int screenShort = Math.min(screenResolution.x, screenResolution.y);
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size current = parameters.getPreviewSize();
		// Falls back to the current preview size, or to the screen size when there is none.
		Point best = current == null ? new Point(screenLong, screenShort) : new Point(current.width, current.height);
		if (sizes == null || sizes.isEmpty()) {
			return best;
		}
		double screenRatio = (double) screenLong / screenShort;
		double bestScore = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int longSide = Math.max(size.width, size.height);
			int shortSide = Math.min(size.width, size.height);
			double ratioDiff = Math.abs((double) longSide / shortSide - screenRatio);
			double areaDiff = Math.abs((double) longSide * shortSide - (double) screenLong * screenShort)
					/ ((double) screenLong * screenShort);
			double score = ratioDiff * 10 + areaDiff;
			// The comparison is strict, so on a tie the size listed first is kept.
			if (score < bestScore) {
				bestScore = score;
				best = new Point(size.width, size.height);
			}
		}
		return best;
	}
}
