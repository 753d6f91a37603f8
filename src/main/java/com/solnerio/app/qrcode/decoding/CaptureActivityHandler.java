/*
 * Runs the scan loop between the main thread and a decode thread. The constructor builds the
 * reader hints, starts the thread and requests the first frame. The decode thread answers each
 * frame with a success or failure message: failure requests another frame, while success stops
 * requesting until restart_preview arrives. The state field gates both loops:
 * restartPreviewAndDecode runs only from SUCCESS, and focus repeats only in PREVIEW.
 * quitSynchronously stops both sides and discards queued results.
 */
package com.solnerio.app.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.qrcode.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码界面的消息处理：在单独的解码线程里逐帧识别预览图像，识别出结果后交给
 * CaptureActivity.handleDecode；收到 R.id.restart_preview 时重新开始预览和识别。
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int QUIT = 2;
	private static final int DECODE_SUCCEEDED = 3;
	private static final int DECODE_FAILED = 4;
	private static final int AUTO_FOCUS = 5;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		// Bound to the main looper, so handleMessage, and therefore handleDecode, runs on the UI
		// thread whichever thread builds this.
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = activity.getCameraManager();

		final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// With no formats given, a fixed set of common 1D and 2D formats is searched.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
					BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
					BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
		} else {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), hints);

		// State starts as SUCCESS only so that restartPreviewAndDecode below is allowed to run and
		// switch to PREVIEW.
		state = State.SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
			return;
		}
		switch (message.what) {
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			Object[] values = (Object[]) message.obj;
			// The array order, Result then Bitmap, is the one built by DecodeHandler.decode.
			activity.handleDecode((Result) values[0], (Bitmap) values[1]);
			break;
		case DECODE_FAILED:
			// 没识别出来，接着取下一帧
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, DECODE);
			break;
		// Repeats focus only while scanning; after a success the loop stops until restart_preview
		// restarts it.
		case AUTO_FOCUS:
			if (state == State.PREVIEW) {
				cameraManager.requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		default:
			break;
		}
	}

	/** 停止识别和预览，等解码线程退出 */
	public void quitSynchronously() {
		state = State.DONE;
		cameraManager.stopPreview();
		// QUIT is queued behind any pending DECODE, so a frame already in the queue is still
		// processed first; join waits at most 500 ms.
		decodeHandler.sendEmptyMessage(QUIT);
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Results posted while the decode thread was finishing are dropped here, so handleDecode
		// is not called after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
		removeMessages(R.id.restart_preview);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, DECODE);
			cameraManager.requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	/** 解码线程：把一帧旋转成竖向，取取景框内的部分识别 */
	private final class DecodeHandler extends Handler {

		private final MultiFormatReader multiFormatReader = new MultiFormatReader();

		DecodeHandler(Looper looper, Map<DecodeHintType, Object> hints) {
			super(looper);
			// The reader and its hints stay for the thread's lifetime and are used only on the
			// decode thread.
			multiFormatReader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what == DECODE) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			} else if (message.what == QUIT) {
				Looper.myLooper().quit();
			}
		}

		private void decode(byte[] data, int width, int height) {
			// 预览帧是横向的，旋转 90 度（只转亮度部分）
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Only the first width*height bytes are read, which is the luminance plane at
					// the start of the frame. Pixel (x, y) moves to row x, column height-1-y, a
					// clockwise turn: in a 4x2 frame, pixel (0,0) lands at index 1, top right of
					// the 2-wide result.
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			// After the swap, width and height describe the portrait buffer that
			// buildLuminanceSource expects.
			int tmp = width;
			width = height;
			height = tmp;

			Result rawResult = null;
			PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(rotated, width, height);
			if (source != null) {
				try {
					rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException re) {
					// 这一帧没有可识别的码
				} finally {
					// Reset runs in finally because the same reader is reused for the next frame
					// whether this one decoded or not.
					multiFormatReader.reset();
				}
			}
			if (rawResult != null) {
				// The thumbnail is rendered from the cropped source, so it shows only the
				// viewfinder area.
				int[] pixels = source.renderThumbnail();
				int w = source.getThumbnailWidth();
				int h = source.getThumbnailHeight();
				Bitmap bitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
				Message.obtain(CaptureActivityHandler.this, DECODE_SUCCEEDED, new Object[] { rawResult, bitmap })
						.sendToTarget();
			} else {
				Message.obtain(CaptureActivityHandler.this, DECODE_FAILED).sendToTarget();
			}
		}
	}
}
